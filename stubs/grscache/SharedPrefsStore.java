// Stand-in for the vendor GRS SDK's string store (grscache.SharedPrefsStore), backed by a SharedPreferences
// file of the given name.
package grscache;

import android.content.Context;

public final class SharedPrefsStore {
    public final PrefsFile prefs;

    public SharedPrefsStore(Context context, String name) {
        prefs = new PrefsFile(context, name);
    }

    public String get(String key, String defaultValue) {
        return prefs.prefs.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        prefs.prefs.edit().putString(key, value).commit();
    }
}
