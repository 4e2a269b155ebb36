// Stand-in for the vendor GRS SDK's URL cache (grscache.GrsUrlCache): per lookup key, the service URLs and
// their expiry time in memory, backed by the conf store ("<key>" and "<key>time" entries).
package grscache;

import com.hihonor.framework.network.grs.GrsApiManager;

import grsrequest.GrsClientHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public final class GrsUrlCache {
    public final SharedPrefsStore store;
    public final SharedPrefsStore servicesStore;
    public final GrsClientHolder requester;
    public final Map<String, Map<String, Map<String, String>>> urls = new ConcurrentHashMap<>();
    public final Map<String, Long> times = new ConcurrentHashMap<>();

    public GrsUrlCache(SharedPrefsStore store, SharedPrefsStore servicesStore, GrsClientHolder requester) {
        this.store = store;
        this.servicesStore = servicesStore;
        this.requester = requester;
        requester.urlCache = this;
    }

    /** Keeps a fetched answer for key in the store, with the time (ms) at which it expires. */
    public void save(String key, String servicesUrls, long expiryTime) throws JSONException {
        urls.put(key, GrsApiManager.getServicesUrlsMap(servicesUrls));
        store.put(key, servicesUrls);
        store.put(key + "time", String.valueOf(expiryTime));
        times.put(key, expiryTime);
    }
}
