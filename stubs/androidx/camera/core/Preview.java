// Stands in for CameraX's androidx.camera.core.Preview (androidx.camera, not served here): the use case that
// shows the camera's frames through the surface provider it was given.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    volatile SurfaceRequest request;

    Preview(Builder builder) {
        super(builder.targetResolution, builder.targetRotation);
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        SurfaceRequest newRequest = new SurfaceRequest(targetResolution);
        provider.onSurfaceRequested(newRequest);
        request = newRequest;
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder {
        Size targetResolution;
        int targetRotation;

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
