// Stand-in for the vendor GRS SDK's lookup API (com.hihonor.framework.network.grs.GrsApiManager): it holds
// the pieces a lookup uses and parses the stored service-to-URL JSON.
package com.hihonor.framework.network.grs;

import android.text.TextUtils;

import grscache.GrsUrlCache;
import grscache.SharedPrefsStore;
import grsrequest.GrsClientHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GrsApiManager {
    public final GrsBaseInfo baseInfo;
    public final GrsUrlCache urlCache;
    public final GrsClientHolder clientHolder;
    public final SharedPrefsStore servicesStore;

    public GrsApiManager(GrsBaseInfo baseInfo, GrsUrlCache urlCache, GrsClientHolder clientHolder, SharedPrefsStore servicesStore) {
        this.baseInfo = baseInfo;
        this.urlCache = urlCache;
        this.clientHolder = clientHolder;
        this.servicesStore = servicesStore;
    }

    /**
     * Parses {"service": {"key": "url", ...}, ...} into service name to (key to URL); an empty text gives an
     * empty map.
     */
    public static Map<String, Map<String, String>> getServicesUrlsMap(String servicesUrls) throws JSONException {
        Map<String, Map<String, String>> result = new HashMap<>();
        if (TextUtils.isEmpty(servicesUrls)) {
            return result;
        }
        JSONObject services = new JSONObject(servicesUrls);
        for (Iterator<String> names = services.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject urls = services.getJSONObject(name);
            Map<String, String> urlMap = new HashMap<>();
            for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
                String key = keys.next();
                urlMap.put(key, urls.getString(key));
            }
            result.put(name, urlMap);
        }
        return result;
    }
}
