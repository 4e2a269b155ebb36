// Stands in for CameraX camera-view's wait-for-next-frame resolver of the TextureView implementation
// (androidx.camera, not served here): keeps the completer, which the next drawn frame completes.
package app.preview;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class SurfaceRequestResolver implements CallbackToFutureAdapter.Resolver<Object> {
    private final TextureViewImpl impl;

    public SurfaceRequestResolver(TextureViewImpl impl) {
        this.impl = impl;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        impl.surfaceRef.set(completer);
        return "textureViewImpl_waitForNextFrame";
    }
}
