package assist.login.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.f0_2;

import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import com.hihonor.cooperatedconfig.login.fragment.AssistResultFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginErrorFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginPermissionFragment;

import adapters.ObserverAdapter;

import common.Checks;

import logging.ActivityBatch;

/**
 * 类说明: dialogShowListener
 *
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    /**
     * kind selects which fragment type and dialog buttons are wired: 0 connect, 1 result, 2 error,
     * other permission.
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
                int noValue = AssistConnectFragment.NO_VALUE;
                Checks.checkParam(alertDialog, "$this_initDialog");
                Checks.checkParam(connectFragment, "this$0");
                ActivityBatch.info("AssistConnectFragment", "Show AssistConnectFragment");
                // getButton only returns buttons after the dialog is shown, which is why the
                // wiring happens in onShow; -2 is negative, -1 positive.
                alertDialog.getButton(-2).setOnClickListener(new AssistClickListener(connectFragment, 0));
                alertDialog.getButton(-1).setOnClickListener(new AssistClickListener(connectFragment, 1));
                // Each model stream is observed with connectFragment.self as owner, so the updates
                // stop following that owner's lifecycle.
                f0_2 countdown = connectFragment.getConnectModel().countdown;
                AssistConnectFragment countdownOwner = connectFragment.self;
                DialogUpdateAction countdownAction = new DialogUpdateAction(connectFragment, alertDialog);
                // Countdown updates rewrite the negative button label with the remaining time.
                countdown.e(countdownOwner, new ObserverAdapter(4, countdownAction));
                f0_2 status = connectFragment.getConnectModel().status;
                AssistConnectFragment statusOwner = connectFragment.self;
                DialogUpdateAction statusAction = new DialogUpdateAction(alertDialog, connectFragment);
                // Status updates toggle the positive button between connect and connecting.
                status.e(statusOwner, new ObserverAdapter(4, statusAction));
                f0_2 eventData = connectFragment.getConnectModel().eventData;
                AssistConnectFragment eventOwner = connectFragment.self;
                AssistEventAction eventAction = new AssistEventAction(connectFragment, 0);
                eventData.e(eventOwner, new ObserverAdapter(4, eventAction));
                f0_2 resultData = connectFragment.getConnectModel().resultData;
                AssistConnectFragment resultOwner = connectFragment.self;
                AssistEventAction resultAction = new AssistEventAction(connectFragment, 1);
                resultData.e(resultOwner, new ObserverAdapter(4, resultAction));
                return;
            }
            case 1:{
                AlertDialog alertDialog = this.dialog;
                AssistResultFragment resultFragment = (AssistResultFragment) this.fragment;
                int noValue=AssistResultFragment.NO_VALUE;
                Checks.checkParam(alertDialog, "$this_initDialog");
                Checks.checkParam(resultFragment, "this$0");
                // Result and error dialogs wire only the positive button, using different
                // FragmentClickListener kinds.
                alertDialog.getButton(-1).setOnClickListener(new FragmentClickListener(resultFragment,0));
                return;
            }
            case 2:{
                AlertDialog alertDialog = this.dialog;
                OriginErrorFragment errorFragment = (OriginErrorFragment) this.fragment;
                int noValue = OriginErrorFragment.NO_VALUE;
                Checks.checkParam(alertDialog, "$this_initDialog");
                Checks.checkParam(errorFragment, "this$0");
                alertDialog.getButton(-1).setOnClickListener(new FragmentClickListener(errorFragment,1));
                return;
            }
            default:{
                // 对话框显示监听
                AlertDialog alertDialog = this.dialog;
                OriginPermissionFragment permissionFragment = (OriginPermissionFragment) this.fragment;
                int defaultFlag = OriginPermissionFragment.DEFAULT_FLAG;
                Checks.checkParam(alertDialog, "$this_initDialog");
                Checks.checkParam(permissionFragment, "this$0");
                // Positive enables radios and proceeds; negative closes with result code 79.
                alertDialog.getButton(-1).setOnClickListener(new OriginPermissionClickListener(permissionFragment,0));
                alertDialog.getButton(-2).setOnClickListener(new OriginPermissionClickListener(permissionFragment,1));
            }
        }
    }
}
