/*
 * Key listener for three dialogs, where kind chooses the fragment type: 0 connect, 1 result,
 * anything else error. Keys other than back return false and go on to the dialog's own handling,
 * while the back key is consumed by returning true. The connect and result dialogs finish the
 * activity on back, and the error dialog navigates to the nearby screen instead.
 */
package assist.login.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import com.hihonor.cooperatedconfig.login.fragment.AssistResultFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginErrorFragment;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.ActivityBatch;

import navigation.NavigationHelper;

/**
 * 类说明: dialogKeyListener
 *
 */
public final class FragmentKeyListener implements DialogInterface.OnKeyListener {

    public final int kind;
    public final DialogFragment fragment;

    public FragmentKeyListener(DialogFragment fragment, int kind){
        this.kind = kind;
        this.fragment = fragment;
    };

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (this.kind){
            case 0:{
                AssistConnectFragment connectFragment = (AssistConnectFragment) this.fragment;
                Intrinsics.checkNotNullParameter(connectFragment, "this$0");
                // Both the down and the up event of one back press reach this check, and each of
                // them calls finish.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                ActivityBatch.info("AssistConnectFragment", "KEYCODE_BACK");
                connectFragment.requireActivity().finish();
                return true;
            }
            case 1:{
                AssistResultFragment resultFragment = (AssistResultFragment) this.fragment;
                Intrinsics.checkNotNullParameter(resultFragment, "this$0");
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                resultFragment.requireActivity().finish();
                return true;
            }
            default:{
                OriginErrorFragment errorFragment = (OriginErrorFragment) this.fragment;
                Intrinsics.checkNotNullParameter(errorFragment, "this$0");
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Navigation runs only on ACTION_UP, so one press navigates once; the down event
                // is still consumed and never reaches the dialog's default back handling.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    NavigationHelper.navigate(R.id.originNearbyFragment, null);
                }
                return true;
            }
        }
    }
}
