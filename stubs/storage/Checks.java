// Stand-in for the vendor analytics SDK's Checks, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import app.common.AppEnv;

/**
 * The analytics stores kept in SharedPreferences. Each store name maps to its own preferences
 * file, named by getFileName.
 */
public final class Checks {
    private Checks() {
    }

    /** The preferences file name of a store: the store name followed by the package name. */
    public static String getFileName(Context context, String name) {
        return "hianalytics_" + name + "_" + context.getPackageName();
    }

    /** Null when the SDK has no context yet. */
    public static SharedPreferences getPreferences(String name) {
        Context context = AppEnv.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(getFileName(context, name), Context.MODE_PRIVATE);
    }

    /** Every String value of the preferences; values of other types are left out. */
    public static HashMap getAll(SharedPreferences preferences) {
        HashMap result = new HashMap();
        if (preferences == null) {
            return result;
        }
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static String getString(String name, String key) {
        SharedPreferences preferences = getPreferences(name);
        return preferences == null ? "" : preferences.getString(key, "");
    }

    public static void putString(String name, String key, String value) {
        SharedPreferences preferences = getPreferences(name);
        if (preferences != null) {
            preferences.edit().putString(key, value).commit();
        }
    }

    public static long getLong(long defaultValue, String name, String key) {
        SharedPreferences preferences = getPreferences(name);
        return preferences == null ? defaultValue : preferences.getLong(key, defaultValue);
    }

    public static void putLong(long value, String name, String key) {
        SharedPreferences preferences = getPreferences(name);
        if (preferences != null) {
            preferences.edit().putLong(key, value).commit();
        }
    }

    public static void removeKey(String name, String key) {
        SharedPreferences preferences = getPreferences(name);
        if (preferences != null) {
            preferences.edit().remove(key).commit();
        }
    }

    /**
     * After a report: every stored record goes when all tags were read (isActive), otherwise only
     * the records stored under tag.
     */
    public static void cleanUp(String tag, boolean isActive) {
        for (String name : new String[] {"stat_v2_1", "cached_v2_1"}) {
            SharedPreferences preferences = getPreferences(name);
            if (preferences == null) {
                continue;
            }
            if (isActive) {
                preferences.edit().clear().commit();
            } else {
                preferences.edit().remove(tag).commit();
            }
        }
    }
}
