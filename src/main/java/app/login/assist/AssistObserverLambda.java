/*
 * Turns each NavTarget value into a coroutine launched on the owning activity's lifecycle scope.
 * When branch is 0, the owner is treated as AssistActivity and BoundLambda gets code 1. Any other
 * branch treats the owner as OriginActivity and uses code 2. Both paths launch a
 * NavControllerSetup block with default start and no extra context, so the work is tied to that
 * activity's lifecycle scope.
 */
package app.login.assist;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.cooperatedconfig.login.AssistActivity;
import com.hihonor.cooperatedconfig.login.OriginActivity;

import androidx.lifecycle.LifecycleOwnerKt;

import app.coroutine.NavControllerSetup;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import navigation.NavTarget;

public final class AssistObserverLambda extends Lambda implements Function2 {
    public final FragmentActivity owner;
    /**
     * This must match the owner's concrete class, or the casts in invoke throw ClassCastException.
     */
    public final int branch;

    public AssistObserverLambda(HiltActivityBase activity, int i) {
        super(2);
        this.branch = i;
        this.owner = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (branch) {
            case 0: {
                NavTarget event = (NavTarget) obj2;
                AssistActivity activity = (AssistActivity) owner;
                BoundLambda callback = new BoundLambda(1, event, activity);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NavControllerSetup(callback, activity, null));
                return Unit.INSTANCE;
            }
            default:
                NavTarget originEvent = (NavTarget) obj2;
                OriginActivity originActivity = (OriginActivity) owner;
                BoundLambda originCallback = new BoundLambda(2, originEvent, originActivity);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(originActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NavControllerSetup(originCallback, originActivity, null));
                return Unit.INSTANCE;

        }
    }
}
