/*
 * Coroutine body that finds the NavController for the activity's nav_host_fragment view and passes
 * it to navCallback. create() builds a fresh copy bound to a new continuation and ignores its
 * first argument. invoke() builds that copy and runs its invokeSuspend at once with Unit,
 * returning Unit without suspending. Any result navCallback returns is discarded.
 */
package app.coroutine;

import androidx.activity.ComponentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.hihonor.cooperatedconfig.R;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class NavControllerSetup extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Function1 navCallback;
    public final ComponentActivity activity;

    public NavControllerSetup(Function1 function1, ComponentActivity activity, Continuation continuation) {
        // Arity 2 matches Function2, which takes the receiver and the continuation.
        super(2, continuation);
        this.navCallback = function1;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NavControllerSetup(navCallback, activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        NavControllerSetup navControllerSetup = (NavControllerSetup) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        navControllerSetup.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result passed in is rethrown before the lookup.
        ResultKt.throwOnFailure(obj);
        // The NavController found on the host view or its parents; none is an IllegalStateException
        // and navCallback never runs.
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        navCallback.invoke(navController);
        return Unit.INSTANCE;
    }
}
