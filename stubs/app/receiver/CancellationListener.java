// Stands in for CameraX camera-view's cancellation listener of the TextureView implementation (androidx.camera,
// not served here): a request the camera withdrew is forgotten, unless a newer one replaced it.
package app.receiver;

import app.camera.SurfaceRequest;
import app.preview.TextureViewImpl;

public final class CancellationListener implements Runnable {
    public final int kind;
    private final TextureViewImpl impl;
    private final SurfaceRequest request;

    public CancellationListener(int kind, TextureViewImpl impl, SurfaceRequest request) {
        this.kind = kind;
        this.impl = impl;
        this.request = request;
    }

    @Override
    public void run() {
        if (impl.surfaceRequest == request) {
            impl.surfaceRequest = null;
        }
    }
}
