// Stands in for CameraX camera-view's SurfaceTextureListener of the TextureView implementation (androidx.camera,
// not served here): a texture that becomes available is handed on as the camera's surface; a destroyed texture
// that the camera still draws into is kept until the camera is done; each drawn frame completes the wait for the
// next frame.
package app.preview;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class BroadcastSession implements TextureView.SurfaceTextureListener {
    private final TextureViewImpl impl;

    public BroadcastSession(TextureViewImpl impl) {
        this.impl = impl;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        impl.surfaceTexture = surfaceTexture;
        impl.createSurface();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        impl.surfaceTexture = null;
        if (impl.surfaceFuture != null && !impl.surfaceFuture.isDone()) {
            // The camera still draws into it: it is kept, and put back if the view is attached again.
            impl.pendingSurfaceTexture = surfaceTexture;
            // Nothing here releases the kept texture once the camera is done with it, unlike
            // CameraX, which adds a callback on the surface-release future that releases it then.
            return false;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        Object completer = impl.surfaceRef.getAndSet(null);
        if (completer != null) {
            ((CallbackToFutureAdapter.Completer<?>) completer).set(null);
        }
    }
}
