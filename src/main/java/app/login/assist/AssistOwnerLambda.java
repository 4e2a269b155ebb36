/*
 * Suspend lambda that subscribes an AssistActivity to NavigationHelper.destination. Each emitted
 * value goes through a LambdaObserver to a BoundLambda, which pairs an AssistObserverLambda in
 * branch 0 with the helper instance. invokeSuspend has no suspension point, so it completes in a
 * single pass and returns Unit.
 */
package app.login.assist;

import androidx.lifecycle.LiveData;

import com.hihonor.cooperatedconfig.login.AssistActivity;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;



import navigation.NavigationHelper;

public final class AssistOwnerLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public AssistOwnerLambda(AssistActivity assistActivity, Continuation continuation) {
        super(2, continuation);
        activity = assistActivity;
    }

    public final AssistActivity activity;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows if the resumed result carries an exception, so no observer is
        // registered in that case.
        kotlin.ResultKt.throwOnFailure(obj);
        NavigationHelper holder = NavigationHelper.INSTANCE;
        AssistActivity assistActivity = activity;
        // The lifecycle owner is read from the activity's viewModel field, whose type is
        // AssistActivity. LiveData stops delivering when that owner's lifecycle is destroyed.
        AssistActivity owner = assistActivity.viewModel;
        AssistObserverLambda observerLambda = new AssistObserverLambda(assistActivity, 0);
        LiveData liveData = NavigationHelper.destination;
        BoundLambda callback = new BoundLambda(3, observerLambda, holder);
        // LiveData.observe must run on the main thread. Each run adds another observer, because a
        // new LambdaObserver is built every time.
        liveData.observe(owner, new LambdaObserver(1, callback));
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy through create and runs it at once with Unit as the result.
        AssistOwnerLambda ownerLambda = (AssistOwnerLambda) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        ownerLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument is ignored; only the activity is carried over to the new copy.
        return new AssistOwnerLambda(activity, continuation);
    }
}
