package app.analytics;

/**
 * Thrown when no pinned TLS socket factory could be built for an HTTPS request.
 */
public final class NoSslSocketFactoryException extends Exception {
    public NoSslSocketFactoryException() {
        super("No ssl socket factory set");
    }
}
