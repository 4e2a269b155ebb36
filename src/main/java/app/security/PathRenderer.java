package app.security;

/**
 * The digits used to write bytes as hex.
 */
public final class PathRenderer {
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    private PathRenderer() {
    }
}
