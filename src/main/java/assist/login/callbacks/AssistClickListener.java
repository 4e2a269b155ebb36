/*
 * Click listener for the connect dialog's two buttons, where kind picks the action: 0 logs and
 * finishes the hosting activity, and any other value asks the fragment's throttle guard before
 * running the connect check.
 */
package assist.login.callbacks;

import android.os.SystemClock;
import android.view.View;

import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.ActivityBatch;

import guard.ThrottleGuard;

/**
 * 类说明: clickListener
 *
 */
public final class AssistClickListener implements View.OnClickListener {

    /**
     * Set once by the constructor; 0 is the negative button, and every other value takes the
     * throttled connect path.
     */
    public final int kind;
    public final AssistConnectFragment fragment;

    public AssistClickListener(AssistConnectFragment fragment,int kind){
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view){
        switch (kind){
            case 0:{
                AssistConnectFragment connectFragment = this.fragment;
                Intrinsics.checkNotNullParameter(connectFragment, "this$0");
                ActivityBatch.info("AssistConnectFragment", "BUTTON_NEGATIVE");
                connectFragment.requireActivity().finish();
                return;
            }
            default:{
                AssistConnectFragment connectFragment = this.fragment;
                Intrinsics.checkNotNullParameter(connectFragment, "this$0");
                ThrottleGuard guard = connectFragment.throttleGuard;
                // The action is built on every click, even when the guard then skips it, and it
                // runs against the fragment's owner.
                CheckAndConnectRef action=new CheckAndConnectRef(connectFragment.owner);
                guard.getClass();
                // 距上次执行超过间隔才再次执行
                if (SystemClock.elapsedRealtime() - guard.lastTime > guard.interval) {
                    // lastTime is updated before the action runs, so with an interval of 500 a
                    // second click 300 ms later is dropped and one 600 ms later runs; because the
                    // check is strict, a click exactly 500 ms later is also dropped.
                    guard.lastTime = SystemClock.elapsedRealtime();
                    action.invoke();
                }
            }
        }
    }
}
