// Stands in for CameraX camera-view's provide-surface resolver of the TextureView implementation
// (androidx.camera, not served here): hands the surface to the current request; the future completes when the
// camera is done with it.
package app.tasks;

import android.view.Surface;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.preview.TextureViewImpl;

public final class SurfaceResolver implements CallbackToFutureAdapter.Resolver<Object> {
    public final int kind;
    private final TextureViewImpl impl;
    private final Surface surface;

    public SurfaceResolver(int kind, TextureViewImpl impl, Surface surface) {
        this.kind = kind;
        this.impl = impl;
        this.surface = surface;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        impl.surfaceRequest.provideSurface(surface, Runnable::run, completer::set);
        return "provideSurface[request=" + impl.surfaceRequest + " surface=" + surface + "]";
    }
}
