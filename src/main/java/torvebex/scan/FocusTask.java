/*
 * Runnable that waits for the focus request on the tapped point (x, y) to finish and logs when it
 * succeeded. It then clears presenter.isAnalyzing so ScreenOffCallback accepts frames again.
 * future.get() blocks until a result exists, so running this before the future completes stalls
 * the calling thread.
 */
package torvebex.scan;

import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import app.camera.FocusResult;
import app.helpers.MessageBuilder;

public final class FocusTask implements Runnable {
    public final MainView host;
    /**
     * Must complete with a FocusResult, because run() casts its value to that type.
     */
    public final ListenableFuture future;
    public final int x;
    public final int y;

    public FocusTask(MainView host, ListenableFuture future, int x, int y) {
        this.host = host;
        this.future = future;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        MainView host = this.host;
        try {
            // The analysis gate reopens whether or not the focus succeeded, and on an exception.
            if (((FocusResult) this.future.get()).focusSuccessful) {
                Log.i(MainView.TAG, "startFocus end,x=" + this.x + ",y=" + this.y);
            }
            host.presenter.isAnalyzing.set(false);
        } catch (ExecutionException | InterruptedException e) {
            Log.e(MainView.TAG, MessageBuilder.start("startFocus failed,").append(e.getMessage()).toString());
            host.presenter.isAnalyzing.set(false);
        }
    }
}
