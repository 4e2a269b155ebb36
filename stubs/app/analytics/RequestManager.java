// Stand-in for the vendor analytics SDK's RequestManager, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.AppEnv;

/**
 * Sends the records a report gathered, one tag group at a time. Before flushTagGroup runs,
 * pendingRequests holds the gathered records (store key to type to list of records),
 * activeRequests the app id they are sent for and paused whether the stores are in MMKV.
 */
public final class RequestManager {
    private static volatile RequestManager instance;

    public Map pendingRequests = new HashMap();
    public String activeRequests = "";
    public boolean paused;
    /** The request headers set for each tag. */
    public final Map<String, HashMap> params = new HashMap<>();

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    public synchronized void putParams(String tag, HashMap headers) {
        params.put(tag, headers);
    }

    /**
     * Sends every non-empty list gathered for the tag, one sender per report type, with the
     * tag's headers and the tag's entry of commonData (the "common_nc" store) as common JSON.
     */
    public void flushTagGroup(String tag, Map commonData) {
        HashMap headers;
        synchronized (this) {
            headers = params.get(tag);
        }
        String commonJson = commonData == null ? "" : (String) commonData.get(tag);
        for (int type = 0; type < 4; type++) {
            Map byType = (Map) pendingRequests.get(EventLoader.storeKey(tag, AppEnv.typeToName(type)));
            if (byType == null) {
                continue;
            }
            // For the default tag every type shares one key, so each type takes its own list.
            List list = (List) byType.get(AppEnv.typeToName(type));
            if (list == null || list.isEmpty()) {
                continue;
            }
            CacheRecord[] records = (CacheRecord[]) list.toArray(new CacheRecord[list.size()]);
            new ReportSender(AppEnv.getAppContext(), tag, records, activeRequests, commonJson,
                    headers == null ? new HashMap() : headers, paused).send();
        }
    }
}
