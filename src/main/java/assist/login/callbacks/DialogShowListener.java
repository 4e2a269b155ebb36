/*
 * Show listener that wires a dialog fragment's buttons once its AlertDialog is on screen; kind
 * chooses the type this.fragment is cast to. Kind 0 sets up the connect dialog: both buttons get
 * AssistClickListener actions, and four channel streams are observed, two of which rewrite the
 * button labels. Kinds 1 and 2 give the result and error dialogs a single positive-button action.
 * Any other kind gives the permission dialog a positive and a negative action.
 */
package assist.login.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;

import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import com.hihonor.cooperatedconfig.login.fragment.AssistResultFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginErrorFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginPermissionFragment;

import app.login.assist.LambdaObserver;

import kotlin.jvm.internal.Intrinsics;

import app.helpers.ActivityBatch;

/**
 * 类说明: dialogShowListener
 *
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    /**
     * kind must match the fragment's real type (0 connect, 1 result, 2 error, anything else
     * permission), or the cast in onShow throws ClassCastException.
     */
    public final int kind;
    public final AlertDialog dialog;
    public final DialogFragment fragment;

    public DialogShowListener(AlertDialog dialog,DialogFragment fragment,int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        switch (this.kind){
            case 0: {
                AlertDialog alertDialog = this.dialog;
                AssistConnectFragment connectFragment = (AssistConnectFragment) this.fragment;
                Intrinsics.checkNotNullParameter(alertDialog, "$this_initDialog");
                Intrinsics.checkNotNullParameter(connectFragment, "this$0");
                ActivityBatch.info("AssistConnectFragment", "Show AssistConnectFragment");
                // getButton only returns buttons after the dialog is shown, which is why the
                // wiring happens in onShow.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new AssistClickListener(connectFragment, 0));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AssistClickListener(connectFragment, 1));
                // Each model stream is observed with connectFragment.owner as owner, so the updates
                // stop following that owner's lifecycle.
                LiveData countdown = connectFragment.getChannel().connectState;
                AssistConnectFragment countdownOwner = connectFragment.owner;
                // The fragment-first constructor creates kind 0, which writes the countdown into
                // the negative button's label.
                DialogUpdateAction countdownAction = new DialogUpdateAction(connectFragment, alertDialog);
                countdown.observe(countdownOwner, new LambdaObserver(4, countdownAction));
                LiveData status = connectFragment.getChannel().errorData;
                AssistConnectFragment statusOwner = connectFragment.owner;
                // The dialog-first constructor creates kind 1, which enables or disables the
                // positive button for each status; swapping the argument order swaps the
                // behaviour.
                DialogUpdateAction statusAction = new DialogUpdateAction(alertDialog, connectFragment);
                status.observe(statusOwner, new LambdaObserver(4, statusAction));
                LiveData eventData = connectFragment.getChannel().configState;
                AssistConnectFragment eventOwner = connectFragment.owner;
                // Kinds 0 and 1 of AssistLoadCallback are bound to configState and foundName
                // respectively, and every observer here is wrapped in LambdaObserver kind 4.
                AssistLoadCallback eventAction = new AssistLoadCallback(connectFragment, 0);
                eventData.observe(eventOwner, new LambdaObserver(4, eventAction));
                LiveData resultData = connectFragment.getChannel().foundName;
                AssistConnectFragment resultOwner = connectFragment.owner;
                AssistLoadCallback resultAction = new AssistLoadCallback(connectFragment, 1);
                resultData.observe(resultOwner, new LambdaObserver(4, resultAction));
                return;
            }
            case 1:{
                AlertDialog alertDialog = this.dialog;
                AssistResultFragment resultFragment = (AssistResultFragment) this.fragment;
                int noValue=AssistResultFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(alertDialog, "$this_initDialog");
                Intrinsics.checkNotNullParameter(resultFragment, "this$0");
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new FragmentClickListener(resultFragment,0));
                return;
            }
            case 2:{
                AlertDialog alertDialog = this.dialog;
                OriginErrorFragment errorFragment = (OriginErrorFragment) this.fragment;
                Intrinsics.checkNotNullParameter(alertDialog, "$this_initDialog");
                Intrinsics.checkNotNullParameter(errorFragment, "this$0");
                // FragmentClickListener kind 0 serves the result fragment and kind 1 the error
                // fragment, so the kind passed must match the fragment being cast.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new FragmentClickListener(errorFragment,1));
                return;
            }
            default:{
                // 对话框显示监听
                AlertDialog alertDialog = this.dialog;
                OriginPermissionFragment permissionFragment = (OriginPermissionFragment) this.fragment;
                Intrinsics.checkNotNullParameter(alertDialog, "$this_initDialog");
                Intrinsics.checkNotNullParameter(permissionFragment, "this$0");
                // Kind 0 of OriginPermissionClickListener is the enable-and-continue action and
                // kind 1 the decline action; swapping them swaps what the two buttons do.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OriginPermissionClickListener(permissionFragment,0));
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new OriginPermissionClickListener(permissionFragment,1));
            }
        }
    }
}
