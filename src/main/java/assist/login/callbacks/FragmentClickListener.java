/*
 * Click listener that, by kind, either finishes the activity hosting a result fragment or
 * navigates from an error fragment to the origin nearby screen.
 */
package assist.login.callbacks;

import android.view.View;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.AssistResultFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginErrorFragment;

import kotlin.jvm.internal.Intrinsics;
import navigation.NavigationHelper;

public final class FragmentClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final androidx.fragment.app.DialogFragment host;

    public FragmentClickListener(androidx.fragment.app.DialogFragment fragment, int i) {
        this.kind = i;
        this.host = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // host must be an AssistResultFragment for kind 0 and an OriginErrorFragment for
                // any other kind, or this cast throws ClassCastException.
                AssistResultFragment assistResultFragment = (AssistResultFragment) this.host;
                Intrinsics.checkNotNullParameter(assistResultFragment, "this$0");
                assistResultFragment.requireActivity().finish();
                return;
            }
            default: {
                OriginErrorFragment originErrorFragment = (OriginErrorFragment) this.host;
                Intrinsics.checkNotNullParameter(originErrorFragment, "this$0");
                // Navigation goes through the static NavigationHelper with no arguments; the error
                // fragment is only checked for null and is not otherwise used.
                NavigationHelper.navigate(R.id.originNearbyFragment, null);
                return;
            }
        }
    }
}
