package app.coroutine;

import androidx.lifecycle.i0_2;

import app.support.t0;

public final class SelectionJobHolder {

    public final i0_2 liveIndex;
    public t0 job;
    public Integer pendingIndex;

    public SelectionJobHolder(int i) {
        this.liveIndex = new i0_2(Integer.valueOf(i));
    }

    public final void select(int i) {
        // Cancelling first means at most one job is held; mask 3 makes the null dispatcher unused.
        cancel();
        this.job = SpanUtils.runWithContext(null, new DelayedIntLoop(i, this, null), 3);
    }

    public final void cancel() {
        // Cleared even when no job is running.
        this.pendingIndex = null;
        t0 currentJob = this.job;
        if (currentJob != null) {
            u9.c_2.e(currentJob);
            this.job = null;
        }
    }
}
