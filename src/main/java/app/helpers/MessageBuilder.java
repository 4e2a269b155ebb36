/*
 * Static string-building helpers. The factory methods each return a fresh StringBuilder seeded
 * with their argument; the finishing methods append the remaining parts and return the string.
 */
package app.helpers;

/**
 * The string building that the compiler outlined from many callers: each factory starts a
 * StringBuilder with its first part.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder start(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder joinWith(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Built with string concatenation, so a null second argument appends the text null.
     */
    public static String join(String first, Object second) {
        return first + second;
    }

    public static StringBuilder join(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder withPrefix(String start) {
        return new StringBuilder(start);
    }

    /**
     * The argument order is tail first, then builder. The builder is changed in place as well as
     * turned into the returned string.
     */
    public static String build(Object tail, StringBuilder builder) {
        return builder.append(tail).toString();
    }

    /**
     * Only the error's message is appended, not its type or stack trace; a throwable with no
     * message adds null.
     */
    public static String appendError(Throwable error, StringBuilder builder) {
        return builder.append(error.getMessage()).toString();
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Appends to the builder that was passed in, so that builder keeps these parts if it is used
     * again afterwards.
     */
    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
