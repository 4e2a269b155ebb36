// Stand-in for the vendor GRS SDK's configuration loader (grsconfig.GrsConfigLoader). It reads the app's asset
// "grs_route_config.json": {"countryGroups": [{"id": "...", "countries": ["CN", ...]}, ...],
// "services": ["...", ...]}. A missing or unreadable file gives an empty configuration.
package grsconfig;

import android.content.Context;

import com.hihonor.framework.common.Logger;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import grsroute.CountryRoute;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GrsConfigLoader {
    static final String CONFIG_ASSET = "grs_route_config.json";

    public final GrsRouteConfig routeConfig = new GrsRouteConfig();

    public GrsConfigLoader(Context context, GrsBaseInfo baseInfo) {
        String text;
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.i("GrsConfigLoader", "no route config for " + baseInfo.getAppName());
            return;
        }
        try {
            JSONObject config = new JSONObject(text);
            JSONArray groups = config.optJSONArray("countryGroups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject group = groups.getJSONObject(i);
                JSONArray countries = group.getJSONArray("countries");
                Set<String> set = new HashSet<>();
                for (int j = 0; j < countries.length(); j++) {
                    set.add(countries.getString(j));
                }
                routeConfig.countryRoutes.add(new CountryRoute(group.getString("id"), set));
            }
            JSONArray services = config.optJSONArray("services");
            for (int i = 0; services != null && i < services.length(); i++) {
                routeConfig.services.add(services.getString(i));
            }
        } catch (JSONException e) {
            Logger.w("GrsConfigLoader", "route config is not valid JSON", e);
        }
    }
}
