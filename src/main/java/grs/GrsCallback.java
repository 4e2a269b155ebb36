/*
 * Callback contract for one request, called with its response and on completion.
 */
package grs;

import grsrequest.HttpResponse;

public interface GrsCallback {
    void onComplete();

    void onResult(HttpResponse response);
}
