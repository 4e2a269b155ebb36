/*
 * Forwards one callback value into a suspended coroutine. The kind picks the expected value type:
 * AccountSite for kind 0, String for kind 1, AccountToken for kind 2 and AccountInfo for any
 * higher kind. The value is cast to that type before the sink is resumed.
 */
package assist;

import account.AccountInfo;
import account.AccountSite;
import account.AccountToken;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ResultForwarder extends Lambda implements Function1 {
    public final int kind;
    public final CancellableContinuation $sink;

    /**
     * The sink must be a CancellableContinuationImpl, since every branch casts it to that class.
     */
    public ResultForwarder(CancellableContinuation sink, int i) {
        super(1);
        this.kind = i;
        this.$sink = sink;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // A value of another type throws ClassCastException from the cast before the sink
                // is touched.
                AccountSite value = (AccountSite) obj;
                // Kinds 0 and 1 send only while the call is active; kinds 2 and up send unless it
                // has completed.
                if (((CancellableContinuationImpl) this.$sink).isActive()) {
                    ((CancellableContinuationImpl) this.$sink).resumeWith(value);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                String value = (String) obj;
                if (((CancellableContinuationImpl) this.$sink).isActive()) {
                    ((CancellableContinuationImpl) this.$sink).resumeWith(value);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                AccountToken value = (AccountToken) obj;
                // Resuming a continuation twice throws, so each branch checks the sink state
                // first, and repeated or late callbacks are dropped rather than failing.
                CancellableContinuation sink = this.$sink;
                Intrinsics.checkNotNullParameter(sink, "<this>");
                CancellableContinuationImpl mutableSink = (CancellableContinuationImpl) sink;
                if (!mutableSink.isCompleted()) {
                    mutableSink.resumeWith(value);
                }
                return Unit.INSTANCE;
            }
            default: {
                AccountInfo value = (AccountInfo) obj;
                CancellableContinuation sink = this.$sink;
                Intrinsics.checkNotNullParameter(sink, "<this>");
                CancellableContinuationImpl mutableSink = (CancellableContinuationImpl) sink;
                if (!mutableSink.isCompleted()) {
                    mutableSink.resumeWith(value);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
