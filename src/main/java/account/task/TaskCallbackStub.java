/*
 * Callback binder given to the account service, pairing a task with a mode that names the request
 * kind.
 */
package account.task;

import aidl.CallbackStubBase;
import tasks.BaseTask;

public final class TaskCallbackStub extends CallbackStubBase {
    public final BaseTask task;
    public final int mode;

    public TaskCallbackStub(BaseTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }
}
