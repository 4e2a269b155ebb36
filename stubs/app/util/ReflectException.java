// Stand-in for the vendor analytics SDK's ReflectException, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.util;

/**
 * Thrown when a reflective call is set up wrongly.
 */
public final class ReflectException extends Exception {
    public ReflectException(String message) {
        super(message);
    }
}
