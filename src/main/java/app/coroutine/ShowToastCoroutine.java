/*
 * Coroutine body that shows message as a short toast in the fragment's context. create() copies
 * the fragment and message onto a new continuation. invoke() runs that copy's invokeSuspend right
 * away with Unit, so the toast is shown during invoke() without suspending.
 */
package app.coroutine;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShowToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Fragment fragment;
    public final String message;

    public ShowToastCoroutine(Fragment fragment, String str, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
        this.message = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowToastCoroutine(fragment, message, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ShowToastCoroutine showToastCoroutine = (ShowToastCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        showToastCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown and no toast is shown.
        ResultKt.throwOnFailure(obj);
        // requireContext() throws IllegalStateException if the fragment is not attached; 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(fragment.requireContext(), message, 0).show();
        return Unit.INSTANCE;
    }
}
