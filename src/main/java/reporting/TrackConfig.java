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
