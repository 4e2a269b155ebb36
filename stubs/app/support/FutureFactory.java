// Stands in for CameraX's impl.utils.futures.Futures (androidx.camera, not served here): futures that are
// already complete.
package app.support;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureFactory {
    private FutureFactory() {
    }

    public static <V> ListenableFuture<V> immediate(V value) {
        ResolvableFuture<V> future = ResolvableFuture.create();
        future.set(value);
        return future;
    }
}
