// Stand-in for the vendor analytics SDK's TrackBuilder, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package analytics;

import android.content.Context;

import reporting.TrackConfig;

/**
 * Collects the configs of a tracker before it is built. kind is the builder's variant.
 */
public final class TrackBuilder {
    public final Context context;
    public final int kind;
    public TrackConfig operConfig;
    public TrackConfig maintConfig;
    public TrackConfig diffConfig;

    public TrackBuilder(Context context, int kind) {
        this.context = context == null ? null : context.getApplicationContext();
        this.kind = kind;
    }
}
