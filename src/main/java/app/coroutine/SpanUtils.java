package app.coroutine;

import android.text.SpannableString;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public abstract class SpanUtils {

    public static final void cancelJob(Job job) {
        // A null job or one already cancelled is left as it is.
        if (job != null && !job.isCancelled()) {
            job.cancel((CancellationException) null);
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
    public static final CoroutineScope scope;

    static {
        Job job = SupervisorKt.SupervisorJob(null);
        CoroutineContext context = job.plus(Dispatchers.getMain());
        scope = CoroutineScopeKt.CoroutineScope(context);
    }

    // Bit 0 of the mask replaces the given context, bit 1 selects start mode 1.
    public static Job runWithContext(CoroutineDispatcher dispatcher, Function2 function2, int i) {
        CoroutineContext context;
        int start;
        if ((i & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        } else {
            context = dispatcher;
        }

        // Example: mask 3, as SelectionJobHolder passes, ignores dispatcher, uses the empty context and start
        // mode 1.
        if ((i & 2) != 0) {
            start = 1;
        } else {
            start = 0;
        }
        // Either start mode is the default one.
        return BuildersKt.launch(scope, context, CoroutineStart.DEFAULT, function2);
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

    public static final void showToastOnMain(Fragment assistConnectFragment, String str) {
        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(assistConnectFragment);
        ShowToastCoroutine showToastCoroutine = new ShowToastCoroutine(assistConnectFragment, str, null);
        BuildersKt.launch(lifecycleScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, showToastCoroutine);
    }
}
