// Stand-in for the vendor analytics SDK's TrackOptions, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package reporting;

/**
 * The options of one report type, set before a TrackConfig is built from them.
 */
public final class TrackOptions {
    public String tag = "";
    public boolean encrypted = true;
    public boolean uploadEnabled = true;
    public boolean storeEnabled = true;
    /** The collector URL the type's events are posted to. */
    public String serverUrl = "";

    public void setTag(String tag) {
        this.tag = tag;
    }
}
