/*
 * A cancellation handler with two behaviours, chosen by mode: mode 0 disposes a DisposableHandle,
 * and any other mode passes the cancellation cause to a callback. Because it is also a Function1,
 * it can be registered where a function is expected; invoke runs onCancel and then returns Unit.
 */
package app.support;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.helpers.MessageBuilder;
import kotlinx.coroutines.DebugStringsKt;

public final class CancelAction extends CancelHandler {
    /**
     * 0 means target is a DisposableHandle; any other value means target is a Function1 that takes
     * the Throwable.
     */
    public final int mode;
    public final Object target;

    public CancelAction(int i, Object obj) {
        super();
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onCancel(Throwable th) {
        // The cast relies on mode matching the type of target; a mismatch throws
        // ClassCastException.
        switch (this.mode) {
            case 0:
                ((DisposableHandle) this.target).dispose();
                return;
            default:
                ((Function1) this.target).invoke(th);
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                onCancel((Throwable) obj);
                return Unit.INSTANCE;
            default:
                onCancel((Throwable) obj);
                return Unit.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        // Mode 0 prints the handle itself, for example "DisposeOnCancel[NonDisposableHandle]".
        // Other modes print the callback's class name and this handler's hex address.
        switch (this.mode) {
            case 0:
                StringBuilder builder = MessageBuilder.of("DisposeOnCancel[");
                builder.append((DisposableHandle) this.target);
                builder.append(']');
                return builder.toString();
            default:
                StringBuilder sb = MessageBuilder.of("InvokeOnCancel[");
                sb.append(((Function1) this.target).getClass().getSimpleName());
                sb.append('@');
                sb.append(DebugStringsKt.getHexAddress(this));
                sb.append(']');
                return sb.toString();
        }
    }
}
