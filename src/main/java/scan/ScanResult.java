/*
 * Immutable result value; QrcodeDomainImpl always sets content to null when it reports a failure.
 */
package scan;

/**
 * What a code scan gave the caller: whether a code was read, and its text.
 */
public final class ScanResult {
    public final boolean success;
    public final String content;

    public ScanResult(boolean success, String content) {
        this.success = success;
        this.content = content;
    }
}
