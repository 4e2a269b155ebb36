// Stand-in for the vendor analytics SDK's ReportConfig, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import java.util.HashMap;
import java.util.Map;

import reporting.TrackOptions;

/**
 * The config of one report type of a sender: where its events go, the extra headers they carry,
 * whether the type is enabled and the options it was built from.
 */
public final class ReportConfig {
    public String serverUrl = "";
    public Map<String, String> extraHeaders = new HashMap<>();
    public boolean enabled;
    public ConfigEntry entry;

    public ReportConfig() {
    }

    public ReportConfig(TrackOptions options) {
        this.entry = new ConfigEntry(options);
        this.enabled = options.uploadEnabled;
        this.serverUrl = options.serverUrl;
    }
}
