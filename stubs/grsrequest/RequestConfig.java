// Stand-in for the vendor GRS SDK's server settings (grsrequest.*). They come from Java system properties:
// "grs.server.url" (the server's base URL; no URL means no request is made), "grs.server.appName" (the app
// name the server config gives, needed by the 1.0 interface) and "grs.request.timeout" (seconds).
package grsrequest;

import timeout.RequestTimeout;

public final class RequestConfig {
    public final String serverUrl;
    public final String appName;
    public final RequestTimeout timeout;

    RequestConfig(String serverUrl, String appName, RequestTimeout timeout) {
        this.serverUrl = serverUrl;
        this.appName = appName;
        this.timeout = timeout;
    }

    static RequestConfig fromSettings() {
        String seconds = System.getProperty("grs.request.timeout");
        return new RequestConfig(System.getProperty("grs.server.url"), System.getProperty("grs.server.appName"),
                seconds == null ? null : new RequestTimeout(Integer.parseInt(seconds)));
    }
}
