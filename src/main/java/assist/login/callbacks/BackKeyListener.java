package assist.login.callbacks;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.hihonor.cooperatedconfig.login.fragment.AssistLoginFragment;
import com.hihonor.cooperatedconfig.login.fragment.OriginPermissionFragment;
import com.hihonor.cooperatedconfig.login.fragment.OverlayDialogActivity;

/**
 * Key listener for dialogs that cannot be dismissed with back. Every kind behaves the same way.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public BackKeyListener(int i) {
        this.kind = i;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0: {
                // Key code 4 is KEYCODE_BACK. Returning true consumes it, so back never closes the
                // dialog, while all other keys pass through.
                return i == 4;
            }
            case 1: {
                return i == 4;
            }
            case 2: {
                return i == 4;
            }
            default: {
                return i == 4;
            }
        }
    }
}
