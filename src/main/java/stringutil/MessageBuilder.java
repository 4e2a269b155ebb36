package stringutil;

/**
 * The string building that the compiler outlined from its callers.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder m(String start) {
        return new StringBuilder(start);
    }

    public static String k(String first, String second) {
        return first + second;
    }
}
