// Stand-in for the vendor analytics SDK's HiTracker, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package reporting;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.analytics.CacheRecord;
import app.analytics.EventLoader;
import app.analytics.InstanceConfig;
import app.analytics.ReportConfig;
import app.analytics.ReportTask;
import app.analytics.RequestManager;
import app.analytics.SenderRegistry;
import app.analytics.SessionManager;
import app.common.AppEnv;

/**
 * One analytics instance, registered under its tag in InstanceManager. It records events to the
 * "stat_v2_1" store, reports them on request, and keeps the header values its setters give as
 * the tag's request parameters.
 */
public final class HiTracker {
    public final InstanceConfig config = new InstanceConfig();
    public final HashMap<String, String> headers = new HashMap<>();

    /** The tag this tracker is registered under, or "" before it is registered. */
    public String tag() {
        for (Map.Entry<String, HiTracker> entry : InstanceManager.getInstance().instances.entrySet()) {
            if (entry.getValue() == this) {
                return entry.getKey();
            }
        }
        return "";
    }

    public void setOperConfig(TrackConfig trackConfig) {
        config.operConfig = trackConfig == null ? null : new ReportConfig(trackConfig.options);
    }

    public void setMaintConfig(TrackConfig trackConfig) {
        config.maintConfig = trackConfig == null ? null : new ReportConfig(trackConfig.options);
    }

    public void setDiffConfig(TrackConfig trackConfig) {
        config.diffPrivacyConfig = trackConfig == null ? null : new ReportConfig(trackConfig.options);
    }

    /** Stores one event of the report type (0 oper, 1 maint, 2 preins, 3 diffprivacy). */
    public void onEvent(int type, String eventId, LinkedHashMap params) {
        String tag = tag();
        String typeName = AppEnv.typeToName(type);
        long now = System.currentTimeMillis();
        String content = params == null ? "{}" : new JSONObject(params).toString();
        String sessionId = SessionManager.getInstance().refreshSession(now, tag).getSessionId();
        EventLoader.append("stat_v2_1", EventLoader.storeKey(tag, typeName),
                new CacheRecord[] {new CacheRecord(typeName, eventId, content, now, sessionId)},
                SenderRegistry.getInstance().settings.useMmkv);
    }

    /** Reports the stored events of the report type on the SDK's backup executor. */
    public void onReport(int type) {
        Context context = AppEnv.getAppContext();
        String appId = config.appId != null ? config.appId : AppEnv.getAppId();
        AppEnv.executeTask(new ReportTask(context, tag(), AppEnv.typeToName(type), appId,
                SenderRegistry.getInstance().settings.useMmkv));
    }

    public void setAppid(String appId) {
        config.appId = appId;
    }

    public void setHansetBrandId(String brandId) {
        putHeader("hansetbrandid", brandId);
    }

    public void setHandsetManufacturer(String manufacturer) {
        putHeader("handsetmanufacturer", manufacturer);
    }

    public void setAccountBrandId(String brandId) {
        putHeader("accountbrandid", brandId);
    }

    public void setAppBrandId(String brandId) {
        putHeader("appbrandid", brandId);
    }

    private void putHeader(String key, String value) {
        synchronized (headers) {
            headers.put(key, value);
            RequestManager.getInstance().putParams(tag(), new HashMap<>(headers));
        }
    }
}
