// Stands in for the AsyncFunction that CameraX's Futures.transform wraps around a Function (androidx.camera, not
// served here): it maps a value to a future that already holds the mapped value.
package futures;

import androidx.arch.core.util.Function;

import app.support.FutureFactory;

import com.google.common.util.concurrent.ListenableFuture;

public final class FutureListener {
    private final Function<Object, ?> function;

    @SuppressWarnings("unchecked")
    public FutureListener(Function<?, ?> function) {
        this.function = (Function<Object, ?>) function;
    }

    public ListenableFuture<Object> apply(Object input) {
        return FutureFactory.<Object>immediate(function.apply(input));
    }
}
