/*
 * LiveData observer whose branch is picked by kind: 0 finishes the activity when a countdown
 * reaches zero, 1 finishes it when an event of type 3 or 4 arrives, and other kinds forward each
 * value to a wrapped function. Both fragment branches finish only while the fragment is added.
 */
package assist.login.callbacks;

import androidx.lifecycle.Observer;

import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;

import kotlin.jvm.internal.Intrinsics;

import discovery.Event;

import app.helpers.ActivityBatch;

import kotlin.jvm.functions.Function1;

/**
 * 类说明: Observer
 *
 */
public final class AssistObserver implements Observer {
    /**
     * kind picks the branch in onChanged and the type target is cast to: 0 and 1 expect
     * AssistConnectFragment, anything else Function1.
     */
    public final int kind;
    public final Object target;
    public AssistObserver(int kind, Object target){this.kind=kind; this.target=target;}
    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0: {
                AssistConnectFragment fragment = (AssistConnectFragment) target;
                // Unboxing throws on a null value, so the observed stream must emit non-null
                // integers; only exactly 0 ends the screen.
                int intValue = (Integer) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (intValue == 0 && fragment.isAdded()) {
                    ActivityBatch.info("AssistConnectFragment", "timeObserver finish");
                    fragment.requireActivity().finish();
                    return;
                }
                return;
            }
            case 1: {
                AssistConnectFragment fragment = (AssistConnectFragment) target;
                Event msg = (Event) obj;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(msg, "it");
                Integer num = msg.type;
                // A null type, or any type other than 3 or 4, leaves the event untouched and does
                // nothing.
                if ((num != null && num.intValue() == 3) || (num != null && num.intValue() == 4)) {
                    // Every field of the event is cleared before the isAdded check, so the event
                    // is emptied even when the fragment is no longer added and nothing is
                    // finished.
                    msg.type = null;
                    msg.intArg = null;
                    msg.longArg = null;
                    msg.stringArg = null;
                    msg.objArg = null;
                    msg.replyBlock = null;
                    if (fragment.isAdded()) {
                        ActivityBatch.info("AssistConnectFragment", "EVENT_CHANNEL_CLOSED finish");
                        fragment.requireActivity().finish();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                // The value is passed on as is, with no cast or null check.
                final Function1 receiver = (Function1) target;
                receiver.invoke(obj);
                return;
            }
        }
    }

}
