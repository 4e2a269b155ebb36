package app.resource;

import java.io.IOException;

public final class HttpException extends IOException {
    public HttpException(String message) {
        super(message);
    }

    /**
     * For example, "Timeout" with 504 gives "Timeout, status code: 504".
     */
    public HttpException(int statusCode, String message, IOException cause) {
        super(message + ", status code: " + statusCode, cause);
    }
}
