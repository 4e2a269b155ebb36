// Stands in for CameraX's androidx.camera.core.Preview (androidx.camera, not served here): the use case that
// shows the camera's frames through the surface provider it was given.
package androidx.camera.core;

public final class Preview extends UseCase {
    volatile SurfaceRequest request;

    Preview(Builder builder) {
        super(builder);
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        SurfaceRequest newRequest = new SurfaceRequest(targetResolution);
        // CameraX accepts a null provider to clear it, but this stub then throws
        // NullPointerException.
        provider.onSurfaceRequested(newRequest);
        request = newRequest;
    }

    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    public static final class Builder extends UseCase.Builder<Builder> {
        @Override
        Builder self() {
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
