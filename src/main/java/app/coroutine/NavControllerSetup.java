package app.coroutine;

import android.view.View;

import androidx.fragment.app.e0_2;

import app.support.u_2;

import com.hihonor.cooperatedconfig.R;

import g8.o_2;

import h8.x_2;

import i8.e_2;

import j8.a_2;

import k8.g_2;

import q8.l_2;
import q8.p_2;

import w1.v0;
import w1.w0_2;
import w1.w_2;

import sequence.i_2;

/**
 * Finds the controller for the activity's nav_host_fragment view and passes it to navCallback.
 */
public final class NavControllerSetup extends g_2 implements p_2 {

    public final l_2 navCallback;
    public final e0_2 activity;

    public NavControllerSetup(l_2 function1, e0_2 activity, e_2 continuation) {
        super(continuation);
        this.navCallback = function1;
        this.activity = activity;
    }

    @Override
    public final e_2 b(Object obj, e_2 continuation) {
        return new NavControllerSetup(navCallback, activity, continuation);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Builds a fresh instance and runs it at once with the unit value; the result is always
        // unit.
        NavControllerSetup navControllerSetup = (NavControllerSetup) b((u_2) obj, (e_2) obj2);
        o_2 unit = o_2.a;
        navControllerSetup.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.e_2.p(obj);
        l_2 function1 = navCallback;
        e0_2 activity = this.activity;
        t6.c_2.B(activity, "<this>");
        Object marker = w0.g_2.a;
        View view = (View) w0.c_2.a(activity, R.id.nav_host_fragment);
        t6.c_2.A(view, "requireViewById<View>(activity, viewId)");
        y8.f_2 views = x_2.T(view, v0.b);
        w0_2 targeter = w0_2.b;
        i_2 mapped = new i_2(views, targeter, 1);
        y8.d filtered = new y8.d(mapped);
        y8.c_2 iterator = new y8.c_2(filtered);
        // First NavController found on the host view or its parents, if any.
        w_2 navControllerInvoke = (w_2) (!iterator.hasNext() ? null : iterator.next());

        // A missing controller is an error rather than a no-op: navCallback never runs and
        // IllegalStateException is thrown.
        if (navControllerInvoke != null) {
            function1.f(navControllerInvoke);
            return o_2.a;
        }
        throw new IllegalStateException("Activity " + activity + " does not have a NavController set on 2131296782");
    }
}
