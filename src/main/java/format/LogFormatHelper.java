/*
 * Static helper that joins three strings in order; a null part shows up as the text null.
 */
package format;

/**
 * The string joining that the compiler outlined from its callers.
 */
public final class LogFormatHelper {
    private LogFormatHelper() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
