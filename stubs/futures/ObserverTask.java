// Stands in for CameraX's Futures.CallbackListener (androidx.camera, not served here): run once the future is
// done, it tells the callback the future's value or the cause of its failure.
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ObserverTask implements Runnable {
    private final Future<?> future;
    private final FutureCallback callback;

    public ObserverTask(Future<?> future, FutureCallback callback) {
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = getUninterruptibly(future);
        } catch (ExecutionException e) {
            callback.onFailure(e.getCause());
            return;
        } catch (RuntimeException | Error e) {
            callback.onFailure(e);
            return;
        }
        callback.onSuccess(value);
    }

    static Object getUninterruptibly(Future<?> future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
