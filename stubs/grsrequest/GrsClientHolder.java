// Stand-in for the vendor GRS SDK's request client (grsrequest.GrsClientHolder): it runs lookups (GrsInitTask
// fetch mode) on its executor, one at a time per lookup key, and keeps a 200 answer in the URL cache until its
// max-age (a day when the server gives none) is past.
package grsrequest;

import com.hihonor.framework.common.Logger;

import app.receiver.GrsUrlBuilder;
import grs.GrsCallback;
import grs.GrsInitTask;
import grscache.GrsUrlCache;
import grscache.SharedPrefsStore;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;

public final class GrsClientHolder {
    static final long DEFAULT_MAX_AGE_MS = 24L * 3600 * 1000;

    public final Object lock = new Object();
    /** Lookups in flight, by lookup key. */
    public final Map<String, Future<?>> requestCache = new HashMap<>();
    public final RequestConfig requestConfig = RequestConfig.fromSettings();
    public final ExecutorService executor = Executors.newCachedThreadPool();
    /** Where answers go; set by the URL cache built on this holder. */
    public GrsUrlCache urlCache;

    /**
     * Starts a lookup for the builder's base info unless one for the same key is in flight; callback, when
     * given, gets the answer (null when none) and then the completion.
     */
    public void request(GrsUrlBuilder builder, GrsCallback callback, String params, SharedPrefsStore domainStore) {
        String key = builder.baseInfo.getGrsParasKey(false, true, builder.context);
        synchronized (lock) {
            if (requestCache.containsKey(key)) {
                return;
            }
            requestCache.put(key, executor.submit(() -> {
                HttpResponse response = new GrsInitTask(this, builder, params, domainStore, 2).fetch();
                synchronized (lock) {
                    requestCache.remove(key);
                }
                if (response != null && response.code == 200 && urlCache != null) {
                    long maxAgeMs = response.maxAge >= 0 ? response.maxAge * 1000 : DEFAULT_MAX_AGE_MS;
                    try {
                        urlCache.save(key, response.body, System.currentTimeMillis() + maxAgeMs);
                    } catch (JSONException e) {
                        Logger.w("GrsClientHolder", "server answer is not valid JSON", e);
                    }
                }
                if (callback != null) {
                    callback.onResult(response);
                    callback.onComplete();
                }
            }));
        }
    }
}
