/*
 * Suspend lambda that subscribes an OriginActivity to NavigationHelper.destination. Each emitted
 * value goes through a LambdaObserver to a BoundLambda, which pairs an AssistObserverLambda in
 * branch 1 with the helper instance. invokeSuspend has no suspension point, so it completes in a
 * single pass and returns Unit.
 */
package app.login.assist;

import androidx.lifecycle.LiveData;

import com.hihonor.cooperatedconfig.login.OriginActivity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;



import navigation.NavigationHelper;

public final class OriginOwnerLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public OriginOwnerLambda(OriginActivity originActivity, Continuation continuation) {
        super(2, continuation);
        activity = originActivity;
    }

    public final OriginActivity activity;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows if the resumed result carries an exception, so no observer is
        // registered in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        NavigationHelper helper = NavigationHelper.INSTANCE;
        OriginActivity originActivity = activity;
        // The activity field (the activity itself) is the lifecycle owner, so observation stops when that owner is
        // destroyed.
        OriginActivity owner = originActivity.activity;
        // Branch 1 makes the observer cast its owner to OriginActivity and use BoundLambda code 2.
        AssistObserverLambda observerLambda = new AssistObserverLambda(originActivity, 1);
        LiveData liveData = NavigationHelper.destination;
        BoundLambda callback = new BoundLambda(4, observerLambda, helper);
        // LiveData.observe must run on the main thread. Each run adds another observer, because a
        // new LambdaObserver is built every time.
        liveData.observe(owner, new LambdaObserver(2, callback));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy through create and runs it at once with Unit as the result.
        OriginOwnerLambda ownerLambda = (OriginOwnerLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        ownerLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument is ignored; only the activity is carried over to the new copy.
        return new OriginOwnerLambda(activity, continuation);
    }
}
