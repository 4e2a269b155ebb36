// Stands in for CameraX's ChainingListenableFuture (androidx.camera, not served here): a future that, once run
// after its input completes, maps the input's value through the listener and takes on the outcome of the result.
package futures;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FutureChain implements ListenableFuture<Object>, Runnable {
    private final FutureListener function;
    private final ListenableFuture<?> input;
    private final ResolvableFuture<Object> output = ResolvableFuture.create();

    public FutureChain(FutureListener function, ListenableFuture<?> input) {
        this.function = function;
        this.input = input;
    }

    @Override
    public void run() {
        if (output.isDone()) {
            return;
        }
        Object value;
        try {
            value = ObserverTask.getUninterruptibly(input);
        } catch (CancellationException e) {
            output.cancel(false);
            return;
        } catch (ExecutionException e) {
            output.setException(e.getCause());
            return;
        }
        try {
            output.setFuture(function.apply(value));
        } catch (RuntimeException | Error e) {
            output.setException(e);
        }
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        output.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (output.cancel(mayInterruptIfRunning)) {
            input.cancel(mayInterruptIfRunning);
            return true;
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        return output.isCancelled();
    }

    @Override
    public boolean isDone() {
        return output.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return output.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return output.get(timeout, unit);
    }
}
