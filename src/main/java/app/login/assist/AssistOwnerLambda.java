package app.login.assist;

import androidx.lifecycle.f0_2;

import com.hihonor.cooperatedconfig.login.AssistActivity;

import g8.Unit;

import i8.Continuation;

import j8.CoroutineSingletons;

import k8.SuspendLambda;

import q8.Function2;

import w1.BoundLambda;

import y1.LambdaObserver;

import y5.AssistEventHolder;

/**
 * Coroutine body that subscribes the assist activity to the shared assist event live data once it
 * runs.
 */
public final class AssistOwnerLambda extends SuspendLambda implements Function2 {
    public AssistOwnerLambda(AssistActivity assistActivity, Continuation continuation) {
        super(continuation);
        activity = assistActivity;
    }

    public final AssistActivity activity;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        com.bumptech.glide.e_2.p(obj);
        AssistEventHolder holder = AssistEventHolder.INSTANCE;
        AssistActivity assistActivity = activity;
        // The lifecycle owner comes from the activity's viewModel field, so the subscription lives
        // only as long as that owner.
        AssistActivity owner = assistActivity.viewModel;
        // Branch 0 selects the AssistActivity path in the observer.
        AssistObserverLambda observerLambda = new AssistObserverLambda(assistActivity, 0);
        f0_2 liveData = AssistEventHolder.liveData;
        BoundLambda callback = new BoundLambda(3, observerLambda, holder);
        liveData.observe(owner, new LambdaObserver(1, callback));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the continuation and runs its body straight away; the
        // body never suspends, so Unit is returned.
        AssistOwnerLambda ownerLambda = (AssistOwnerLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        ownerLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AssistOwnerLambda(activity, continuation);
    }
}
