// Stand-in for the vendor GRS SDK's request time limit (timeout.RequestTimeout), in seconds.
package timeout;

public final class RequestTimeout {
    public final int seconds;

    public RequestTimeout(int seconds) {
        this.seconds = seconds;
    }
}
