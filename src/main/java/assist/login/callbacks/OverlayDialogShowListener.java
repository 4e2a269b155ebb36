/*
 * Wires the overlay dialogs' buttons to OverlayDialogClickListener once each dialog is shown.
 * OverlayDialogActivity creates this listener with kind 0 for its error dialog and 1 for its
 * permission dialog. The click listener then receives 0 for the error dialog's OK button, and 1 or
 * 2 for the permission dialog's agree or cancel button.
 */
package assist.login.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hihonor.cooperatedconfig.login.fragment.OverlayDialogActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Attaches the button click handlers once the dialog is shown, because an AlertDialog's buttons do
 * not exist before it is shown.
 */
public final class OverlayDialogShowListener implements DialogInterface.OnShowListener {
    /**
     * Only 0 is special here: any other value, not just 1, takes the permission branch.
     */
    public final int kind;
    public final AlertDialog dialog;
    public final OverlayDialogActivity activity;

    public OverlayDialogShowListener(AlertDialog alertDialog, OverlayDialogActivity overlayDialogActivity, int i) {
        this.kind = i;
        this.dialog = alertDialog;
        this.activity = overlayDialogActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // kind 0 belongs to the error dialog and any other value to the permission dialog. The
        // listener kinds passed below (0, 1 and 2) decide what each button does.
        switch (this.kind) {
            case 0: {
                AlertDialog alertDialog = this.dialog;
                OverlayDialogActivity overlayDialogActivity = this.activity;
                // These Kotlin checks fail with an exception naming the parameter if the dialog or
                // activity is null, before getButton is ever called.
                Intrinsics.checkNotNullParameter(alertDialog, "$this_initErrorDialog");
                Intrinsics.checkNotNullParameter(overlayDialogActivity, "this$0");
                // Replacing the positive button's listener this way overrides the default
                // behaviour that closes the dialog, so the click goes only to
                // OverlayDialogClickListener.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OverlayDialogClickListener(overlayDialogActivity, 0));
                return;
            }
            default: {
                AlertDialog alertDialog = this.dialog;
                OverlayDialogActivity overlayDialogActivity = this.activity;
                Intrinsics.checkNotNullParameter(alertDialog, "$this_initPermissionDialog");
                Intrinsics.checkNotNullParameter(overlayDialogActivity, "this$0");
                // As in the error branch, a View listener replaces the dialog's own button
                // handling, so neither button closes the permission dialog by itself.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OverlayDialogClickListener(overlayDialogActivity, 1));
                // The negative button leads to the "declined" path in OverlayDialogClickListener.
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new OverlayDialogClickListener(overlayDialogActivity, 2));
                return;
            }
        }
    }
}
