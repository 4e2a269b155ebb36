package util;

/**
 * The string building that the compiler outlined from its callers.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder join(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
