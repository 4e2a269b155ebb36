// Stands in for CameraX's androidx.camera.core.SurfaceRequest (androidx.camera, not served here): a preview's
// request for somewhere to show frames. The stand-in camera draws no Surface: the provider answers with a sink
// that takes each frame as a Bitmap.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import java.util.function.Consumer;

public final class SurfaceRequest {
    private final Size resolution;
    volatile Consumer<Bitmap> frameSink;

    SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }

    public void provideFrameSink(Consumer<Bitmap> sink) {
        frameSink = sink;
    }
}
