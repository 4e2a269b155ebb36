// Stands in for CameraX's impl.utils.futures.FutureCallback (androidx.camera, not served here): told the outcome
// of a future.
package futures;

public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}
