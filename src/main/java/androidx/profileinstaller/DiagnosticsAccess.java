/*
 * Placed in androidx.profileinstaller so it can reach the package-private field. The constant
 * refers to the same callback object as ProfileInstaller.LOG_DIAGNOSTICS.
 */
package androidx.profileinstaller;

/**
 * Hands ProfileInstaller's package-private logging callback to network.MultiTypeHolder, which plays
 * the install receiver's diagnostics role from another package.
 */
public final class DiagnosticsAccess {
    public static final ProfileInstaller.DiagnosticsCallback LOG_DIAGNOSTICS = ProfileInstaller.LOG_DIAGNOSTICS;

    private DiagnosticsAccess() {
    }
}
