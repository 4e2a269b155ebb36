/*
 * Builds tags by plain concatenation, with no separator between the prefix and the name.
 */
package log;

/**
 * Log helpers.
 */
public final class LogUtils {
    private LogUtils() {
    }

    /**
     * The log tag of a class: the module prefix followed by the class name.
     */
    public static String buildTag(String prefix, String name) {
        return prefix + name;
    }
}
