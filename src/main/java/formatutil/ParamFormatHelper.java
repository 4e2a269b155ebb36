/*
 * Appends the value and the tail to the caller's builder, changing it in place, and returns the
 * full text.
 */
package formatutil;

/**
 * The string joining that the compiler outlined from its callers.
 */
public final class ParamFormatHelper {
    private ParamFormatHelper() {
    }

    public static String format(StringBuilder builder, Object value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
