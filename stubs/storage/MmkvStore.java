// Stand-in for the vendor analytics SDK's MmkvStore, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package storage;

import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import app.analytics.AnalyticsLog;

/**
 * The analytics stores kept in MMKV, one MMKV id per store, named like the SharedPreferences
 * files of {@link Checks}.
 */
public final class MmkvStore {
    private MmkvStore() {
    }

    /** Empties the SharedPreferences file of the store, which MMKV replaces. */
    public static void clear(String name) {
        SharedPreferences preferences = Checks.getPreferences(name);
        if (preferences != null) {
            preferences.edit().clear().commit();
        }
    }

    /** Null while MMKV is not initialized. */
    public static MMKV getMmkv(String name) {
        try {
            return MMKV.mmkvWithID(name);
        } catch (IllegalStateException e) {
            AnalyticsLog.reportException();
            return null;
        }
    }

    public static HashMap getAll(MMKV mmkv) {
        HashMap result = new HashMap();
        if (mmkv == null) {
            return result;
        }
        for (String key : mmkv.allKeys()) {
            String value = mmkv.decodeString(key);
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }

    public static String getString(String name, String key) {
        MMKV mmkv = getMmkv(name);
        String value = mmkv == null ? null : mmkv.decodeString(key);
        return value == null ? "" : value;
    }

    public static void putString(String name, String key, String value) {
        MMKV mmkv = getMmkv(name);
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    /** Same rule as {@link Checks#cleanUp}. */
    public static void cleanUp(String tag, boolean isActive) {
        for (String name : new String[] {"stat_v2_1", "cached_v2_1"}) {
            MMKV mmkv = getMmkv(name);
            if (mmkv == null) {
                continue;
            }
            if (isActive) {
                mmkv.clearAll();
            } else {
                mmkv.removeValueForKey(tag);
            }
        }
    }
}
