// Stand-in for the vendor analytics SDK's NoSslSocketFactoryException, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

/**
 * Thrown when no pinned TLS socket factory could be built for an HTTPS request.
 */
public final class NoSslSocketFactoryException extends Exception {
    public NoSslSocketFactoryException() {
        super("No ssl socket factory set");
    }
}
