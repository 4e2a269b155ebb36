package account.task;

import auth.AuthError;

/**
 * Runs on whatever thread it is posted to. Mode 0 sends the error to the task's handler; any other
 * mode invokes the error callback.
 */
public final class CallbackRunnable implements Runnable {
    public final ServiceTokenTask owner;
    public final AuthError result;
    // 0 reports to the task's handler, anything else to the callback kept in the ticket field
    public final int mode;

    public CallbackRunnable(ServiceTokenTask owner, AuthError result, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.handler.onResult(result);
                return;
            default:
                ((ui.callbacks.ErrorCallback) (Object) (owner.ticket)).onError();
                return;
        }
    }
}
