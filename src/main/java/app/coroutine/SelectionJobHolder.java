/*
 * Holds a selected index as LiveData plus a job for the latest selection. select() cancels any
 * previous job, then launches a DelayedIntRangeEmitter for the new index on the default dispatcher
 * in GlobalScope. cancel() clears pendingIndex and cancels and drops any job.
 */
package app.coroutine;

import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class SelectionJobHolder {

    public final MutableLiveData<Integer> liveIndex;
    public Job job;
    public Integer pendingIndex;

    public SelectionJobHolder(int i) {
        // The LiveData starts out holding the constructor's index.
        this.liveIndex = new MutableLiveData<>(Integer.valueOf(i));
    }

    public final void select(int i) {
        // Cancelling first means at most one job is held.
        cancel();
        this.job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, (scope, cont) -> new DelayedIntRangeEmitter(i, this).run(cont));
    }

    public final void cancel() {
        this.pendingIndex = null;
        Job currentJob = this.job;
        if (currentJob != null) {
            // A null cause makes the coroutine library create its default CancellationException.
            currentJob.cancel((CancellationException) null);
            // Clearing the field makes a second cancel() skip the job step.
            this.job = null;
        }
    }
}
