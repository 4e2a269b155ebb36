// Stand-in for the vendor GRS SDK's server answer (grsrequest.HttpResponse): the URL asked, the HTTP status,
// the body and the max-age (seconds) of its Cache-Control header, -1 when absent.
package grsrequest;

public final class HttpResponse {
    public final String url;
    public final int code;
    public final String body;
    public final long maxAge;

    public HttpResponse(String url, int code, String body, long maxAge) {
        this.url = url;
        this.code = code;
        this.body = body;
        this.maxAge = maxAge;
    }
}
