package app.util;

/**
 * Thrown when a reflective call is set up wrongly.
 */
public final class ReflectException extends Exception {
    public ReflectException(String message) {
        super(message);
    }
}
