// Stands in for CameraX's SurfaceRequest as camera-view uses it (androidx.camera, not served here): a camera's
// request for a surface of one resolution. The provider hands a surface with provideSurface and hears through
// the listener when the camera is done with it; release() says no surface will come; cancellation.future
// completes when the camera withdraws the request.
package app.camera;

import android.util.Size;
import android.view.Surface;

import androidx.concurrent.futures.ResolvableFuture;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class SurfaceRequest {
    public final Size resolution;
    public final Cancellation cancellation = new Cancellation();
    private final ResolvableFuture<Surface> surface = ResolvableFuture.create();
    private Executor resultExecutor;
    private Consumer<Surface> resultListener;

    public SurfaceRequest(Size resolution) {
        this.resolution = resolution;
    }

    /** Hands the camera a surface; false when one was given already or the request is over. */
    public boolean provideSurface(Surface provided, Executor executor, Consumer<Surface> listener) {
        synchronized (this) {
            if (!surface.set(provided)) {
                return false;
            }
            resultExecutor = executor;
            resultListener = listener;
            return true;
        }
    }

    /** Says that no surface will be provided: the request ends. */
    public boolean release() {
        return surface.setException(new IllegalStateException("Surface request will not complete."));
    }

    /** The camera withdraws the request, or stops using the surface it was given. */
    public void cancel() {
        Executor executor;
        Consumer<Surface> listener;
        synchronized (this) {
            executor = resultExecutor;
            listener = resultListener;
            resultListener = null;
        }
        cancellation.future.set(null);
        if (listener != null && surface.isDone()) {
            try {
                Surface used = surface.get();
                executor.execute(() -> listener.accept(used));
            } catch (Exception e) {
                // no surface was handed over
            }
        }
    }

    public Surface getSurface() throws Exception {
        return surface.get();
    }

    public static final class Cancellation {
        public final ResolvableFuture<Void> future = ResolvableFuture.create();
    }
}
