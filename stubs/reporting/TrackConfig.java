// Stand-in for the vendor analytics SDK's TrackConfig, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package reporting;

/**
 * The config of one report type, built from its options.
 */
public final class TrackConfig {
    public final TrackOptions options;

    public TrackConfig(TrackOptions options) {
        this.options = options;
    }
}
