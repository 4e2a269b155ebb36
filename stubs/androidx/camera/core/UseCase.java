// Stands in for CameraX's androidx.camera.core.UseCase (androidx.camera, not served here): what a camera is bound
// to, with the target size and rotation its builder was given.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    final Size targetResolution;
    final int targetRotation;

    UseCase(Builder<?> builder) {
        this.targetResolution = builder.targetResolution;
        this.targetRotation = builder.targetRotation;
    }

    /** What the builders of all use cases set. */
    abstract static class Builder<B extends Builder<B>> {
        Size targetResolution;
        /**
         * Stays 0 when unset, while CameraX defaults to the default display's rotation.
         */
        int targetRotation;

        public B setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return self();
        }

        public B setTargetRotation(int rotation) {
            targetRotation = rotation;
            return self();
        }

        abstract B self();
    }
}
