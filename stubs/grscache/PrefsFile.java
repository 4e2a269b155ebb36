// Stand-in for the vendor GRS SDK's preference file wrapper (grscache.*): one Android SharedPreferences file,
// read whole and edited key by key.
package grscache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class PrefsFile {
    final SharedPreferences prefs;

    PrefsFile(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
