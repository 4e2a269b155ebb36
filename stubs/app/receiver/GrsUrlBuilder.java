// Stand-in for the vendor GRS SDK's lookup builder (R8 merged it with small classes of other roles, hence the
// (a, b, c, kind) constructor and the screenOffCallback field that ActionReceiver reads). For a context and a
// base info it gives the app's service set and the server URLs of a lookup.
package app.receiver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.framework.network.grs.GrsBaseInfo;

import grsconfig.GrsConfigLoader;

import java.util.LinkedHashSet;
import java.util.Set;

public class GrsUrlBuilder {
    public final Context context;
    public final GrsBaseInfo baseInfo;
    public final int kind;
    public Object screenOffCallback;

    public GrsUrlBuilder(Context context, GrsBaseInfo baseInfo) {
        this(context, baseInfo, null, 0);
    }

    public GrsUrlBuilder(Object context, Object baseInfo, Object screenOffCallback, int kind) {
        this.context = (Context) context;
        this.baseInfo = (GrsBaseInfo) baseInfo;
        this.screenOffCallback = screenOffCallback;
        this.kind = kind;
    }

    /** The services of the app's route configuration, comma-separated. */
    public String build() {
        return TextUtils.join(",", new GrsConfigLoader(context, baseInfo).routeConfig.services);
    }

    /** The URL of one interface version ("v2", "v1") of the server, or null when no server is set. */
    public String buildUrl(String serverUrl, String version) {
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        return Uri.parse(serverUrl).buildUpon().appendPath("grs").appendPath(version)
                .appendQueryParameter("appName", baseInfo.getAppName())
                .appendQueryParameter("serCountry", baseInfo.getSerCountry())
                .appendQueryParameter("regCountry", baseInfo.getRegCountry())
                .appendQueryParameter("issueCountry", baseInfo.getIssueCountry())
                .build().toString();
    }

    /** The stored service set followed by the scanned services it lacks; "" when both are empty. */
    public static String mergeServices(String current, String scanned) {
        Set<String> services = new LinkedHashSet<>();
        for (String list : new String[]{current, scanned}) {
            for (String service : TextUtils.split(list == null ? "" : list, ",")) {
                if (!service.isEmpty()) {
                    services.add(service);
                }
            }
        }
        return TextUtils.join(",", services);
    }
}
