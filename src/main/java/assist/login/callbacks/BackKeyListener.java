/*
 * Dialog key listener whose every kind consumes the back key and lets all other keys through, so
 * back presses never dismiss the dialog.
 */
package assist.login.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.hihonor.cooperatedconfig.login.fragment.AssistLoginFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginPermissionFragment;
import com.hihonor.cooperatedconfig.login.fragment.OverlayDialogActivity;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public BackKeyListener(int i) {
        this.kind = i;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0: {
                // Returning true consumes the back key, so back never closes the dialog, while all
                // other keys pass through.
                return i == KeyEvent.KEYCODE_BACK;
            }
            // Kinds 1, 2 and the default repeat the rule of kind 0; onKey is called for both key
            // down and key up, and both are consumed.
            case 1: {
                return i == KeyEvent.KEYCODE_BACK;
            }
            case 2: {
                return i == KeyEvent.KEYCODE_BACK;
            }
            default: {
                return i == KeyEvent.KEYCODE_BACK;
            }
        }
    }
}
