package service;

/**
 * A device-bus or nearby call that failed; code 2 is a failed service call.
 */
public final class ServiceException extends RuntimeException {
    public final int code;

    public ServiceException(String message, int code) {
        super(message);
        this.code = code;
    }
}
