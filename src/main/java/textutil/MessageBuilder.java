/*
 * Returns a new StringBuilder for the caller to extend; ofParts appends the parts in order, and a
 * null part is appended as null.
 */
package textutil;

/**
 * The string building that the compiler outlined from its callers: each factory starts a
 * StringBuilder with its parts.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder ofParts(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
