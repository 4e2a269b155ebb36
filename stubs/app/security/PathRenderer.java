// Stand-in for the vendor analytics SDK's PathRenderer, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.security;

/**
 * The digits used to write bytes as hex.
 */
public final class PathRenderer {
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    private PathRenderer() {
    }
}
