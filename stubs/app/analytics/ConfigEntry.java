// Stand-in for the vendor analytics SDK's ConfigEntry, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import reporting.TrackOptions;

/**
 * The options one report type was set up with.
 */
public final class ConfigEntry {
    public final String tag;
    public final boolean encrypted;
    public final boolean uploadEnabled;
    public final boolean storeEnabled;

    public ConfigEntry(TrackOptions options) {
        this.tag = options.tag;
        this.encrypted = options.encrypted;
        this.uploadEnabled = options.uploadEnabled;
        this.storeEnabled = options.storeEnabled;
    }
}
