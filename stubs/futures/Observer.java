// Stands in for the callback that CameraX's Futures.propagate adds (androidx.camera, not served here): it hands
// the outcome of one future to the completer of another.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class Observer implements FutureCallback {
    private final CallbackToFutureAdapter.Completer<Object> completer;

    public Observer(CallbackToFutureAdapter.Completer<Object> completer) {
        this.completer = completer;
    }

    @Override
    public void onSuccess(Object result) {
        completer.set(result);
    }

    @Override
    public void onFailure(Throwable t) {
        completer.setException(t);
    }
}
