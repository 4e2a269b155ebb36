// Stand-in for the vendor analytics SDK's EventLoader, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storage.Checks;
import storage.MmkvStore;

/**
 * Reads and writes the event records of the "stat_v2_1" store. A store key is "tag-type" (the
 * default tag alone, as ReportTask reads it) and its value a JSON array of records.
 */
public final class EventLoader {
    private EventLoader() {
    }

    /** The store key of the records of tag and type. */
    public static String storeKey(String tag, String type) {
        return "_default_config_tag".equals(tag) ? tag : tag + "-" + type;
    }

    /**
     * Adds the records stored under key to result, as result[key][type] = list of records. An
     * empty or malformed value adds nothing.
     */
    public static void loadInto(String key, String value, Context context, HashMap result) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(value);
            Map byType = (Map) result.get(key);
            if (byType == null) {
                byType = new HashMap();
                result.put(key, byType);
            }
            for (int i = 0; i < array.length(); i++) {
                CacheRecord record = CacheRecord.fromJson(array.getJSONObject(i));
                List list = (List) byType.get(record.type);
                if (list == null) {
                    list = new ArrayList();
                    byType.put(record.type, list);
                }
                list.add(record);
            }
        } catch (JSONException e) {
            AnalyticsLog.reportJsonFailure();
        }
    }

    /** Appends records to the ones stored under key in the named store. */
    public static synchronized void append(String store, String key, CacheRecord[] records, boolean useMmkv) {
        String stored = useMmkv ? MmkvStore.getString(store, key) : Checks.getString(store, key);
        try {
            JSONArray array = TextUtils.isEmpty(stored) ? new JSONArray() : new JSONArray(stored);
            for (CacheRecord record : records) {
                array.put(record.toJson());
            }
            if (useMmkv) {
                MmkvStore.putString(store, key, array.toString());
            } else {
                Checks.putString(store, key, array.toString());
            }
        } catch (JSONException e) {
            AnalyticsLog.reportJsonFailure();
        }
    }
}
