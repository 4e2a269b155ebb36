// Stand-in for the vendor analytics SDK's LocaleHelper, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language the user picked for the app, kept in the app's "locale" preferences, and contexts
 * that show it.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    /** The stored language tag, or null when none is stored. */
    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("locale", Context.MODE_PRIVATE);
        return prefs.getString("language", null);
    }

    /** A context whose configuration uses the given language tag. */
    public static Context applyLanguage(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }
}
