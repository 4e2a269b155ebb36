package util;

/**
 * The string joining that the compiler outlined from its callers.
 */
public final class ParamFormatHelper {
    private ParamFormatHelper() {
    }

    public static String format(String prefix, int value) {
        return prefix + value;
    }
}
