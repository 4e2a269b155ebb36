// Stands in for CameraX's androidx.camera.core.FocusMeteringAction (androidx.camera, not served here): a request
// to focus on a point, cancelled again after its auto-cancel duration.
package androidx.camera.core;

import java.util.concurrent.TimeUnit;

public final class FocusMeteringAction {
    private final MeteringPoint point;
    private final long autoCancelDurationInMillis;

    FocusMeteringAction(Builder builder) {
        point = builder.point;
        autoCancelDurationInMillis = builder.autoCancelDurationInMillis;
    }

    public MeteringPoint getPoint() {
        return point;
    }

    public long getAutoCancelDurationInMillis() {
        return autoCancelDurationInMillis;
    }

    public static final class Builder {
        final MeteringPoint point;
        long autoCancelDurationInMillis = 5000;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public Builder setAutoCancelDuration(long duration, TimeUnit unit) {
            // No check here: CameraX throws IllegalArgumentException for a duration under 1.
            autoCancelDurationInMillis = unit.toMillis(duration);
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
