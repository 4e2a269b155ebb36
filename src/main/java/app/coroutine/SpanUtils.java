package app.coroutine;

import android.text.SpannableString;
import android.view.Window;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import app.support.a1_2;
import app.support.d0_2;
import app.support.i1_2;
import app.support.j1_2;
import app.support.m_2;
import app.support.t0;
import app.support.y0_2;

import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;

import f9.b_2;
import f9.l_2;

import i8.j_2;
import i8.k_2;

import q8.p_2;

public abstract class SpanUtils {

    public static final void cancelJob(t0 job) {
        if (job != null) {
            Object state = (((a1_2) job).z());
            boolean notCancelled = false;
            // The job is cancelled only when its state is neither an m_2 nor a y0_2 whose d() is
            // true; a null job is ignored.
            if (!(state instanceof m_2) && (!(state instanceof y0_2) || !((y0_2) state).d())) {
                notCancelled = true;
            }
            if (notCancelled) {
                u9.c_2.e(job);
            }
        }
    }

    public static final void setSystemUiForTheme(Window window) {
        // 48 is UI_MODE_NIGHT_MASK and 32 is UI_MODE_NIGHT_YES.
        boolean isNightMode = (window.getContext().getResources()
                .getConfiguration().uiMode & 48) == 32;
        // Outside night mode the light status bar flag is added as well.
        int i = isNightMode ? 4098 : 12290;
        // 4098 is IMMERSIVE_STICKY (4096) plus HIDE_NAVIGATION (2); 12290 adds 8192.
        window.getDecorView().setSystemUiVisibility(i);
    }

    /**
     * Built once and shared by every runWithContext call.
     */
    public static final b_2 scope;

    static {
        j1_2 job = new j1_2(null);
        g9.d dispatchers = d0_2.a;
        j_2 context = com.bumptech.glide.d.j0(job, l_2.a);
        scope = new b_2(context);
    }

    // Bit 0 of the mask replaces the given context, bit 1 selects start mode 1.
    public static i1_2 runWithContext(g9.c_2 dispatcher, p_2 function2, int i) {
        j_2 context;
        int start;
        if ((i & 1) != 0) {
            context = k_2.a;
        } else {
            context = dispatcher;
        }

        // Example: mask 3, as SelectionJobHolder passes, ignores dispatcher, uses k_2.a and start
        // mode 1.
        if ((i & 2) != 0) {
            start = 1;
        } else {
            start = 0;
        }
        t6.c_2.B(context, "context");
        q0.f_2.e(start, "start");
        return u9.c_2.n(scope, context, start, function2);
    }

    public static void setClickableSpan(SpannableString spannableString, int start, int end, int color) {
        // 17 is SPAN_EXCLUSIVE_INCLUSIVE: text typed at the end joins the span, text at the start
        // does not.
        spannableString.setSpan(
                new ClickableColorSpan(color, UnitAction.instance),
                start,
                end,
                17);
    }

    public static final void showToastOnMain(AssistConnectFragment assistConnectFragment, String str) {
        LifecycleCoroutineScopeImpl lifecycleScope = y.f_2.k(assistConnectFragment);
        g9.d dispatchers = d0_2.a;
        ShowToastCoroutine showToastCoroutine = new ShowToastCoroutine(assistConnectFragment, str, null);
        u9.c_2.o(lifecycleScope, l_2.a, showToastCoroutine, 2);
    }
}
