// Stands in for CameraX camera-view's surface-release listener of the TextureView implementation
// (androidx.camera, not served here): once the camera is done with a surface, the surface is released, the
// implementation forgets it and its request, and the not-in-use callback hears of it.
package app.tasks;

import android.view.Surface;

import com.google.common.util.concurrent.ListenableFuture;

import app.camera.SurfaceRequest;
import app.display.SurfaceCallback;
import app.preview.TextureViewImpl;

public final class SurfaceRelease implements Runnable {
    private final TextureViewImpl impl;
    private final Surface surface;
    private final ListenableFuture future;
    private final SurfaceRequest request;
    public final int kind;

    public SurfaceRelease(TextureViewImpl impl, Surface surface, ListenableFuture future, SurfaceRequest request, int kind) {
        this.impl = impl;
        this.surface = surface;
        this.future = future;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        surface.release();
        if (impl.surfaceFuture == future) {
            impl.surfaceFuture = null;
        }
        if (impl.surfaceRequest == request) {
            impl.surfaceRequest = null;
        }
        SurfaceCallback callback = impl.callback;
        if (callback != null) {
            callback.onSurfaceNotInUse();
        }
    }
}
