/*
 * Unchecked exception that carries an int code alongside the message, so callers need not declare
 * it.
 */
package service;

/**
 * A device-bus step that failed: the message names the step, the code says what failed (2: the
 * service refused or is not connected).
 */
public final class ServiceException extends RuntimeException {
    public final int code;

    public ServiceException(String message, int code) {
        super(message);
        this.code = code;
    }
}
