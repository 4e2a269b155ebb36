// Stands in for CameraX's impl.utils.futures.ListFuture (androidx.camera, not served here): a future of the values
// of several futures, completed through the completer kept in result, which may be attached only once.
package futures;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Unlike CameraX's ListFuture, which is itself a ListenableFuture that gathers its futures'
 * values, this stub only holds the completer.
 */
public class ListFuture {
    public CallbackToFutureAdapter.Completer result;
}
