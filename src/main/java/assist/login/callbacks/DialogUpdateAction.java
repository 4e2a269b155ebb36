/*
 * Function applied to values from the connect channel to refresh the connect dialog's buttons; the
 * constructor's argument order sets kind. Kind 0 turns a countdown number into the negative
 * button's label. Kind 1 turns a Status into the positive button's enabled state and text.
 */
package assist.login.callbacks;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;

import kotlin.jvm.internal.Intrinsics;

import discovery.Status;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class DialogUpdateAction extends Lambda implements Function1 {

    public final int kind;
    public final AlertDialog dialog;
    public final AssistConnectFragment fragment;

    public DialogUpdateAction(AssistConnectFragment fragment,AlertDialog dialog) {
        super(1);
        this.kind = 0;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    public DialogUpdateAction(AlertDialog dialog,AssistConnectFragment fragment) {
        super(1);
        this.kind = 1;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind){
            case 0: {
                // 更新取消按钮上的倒计时
                Integer num = (Integer) obj;
                Resources resources = this.fragment.getResources();
                // A null count throws here, before any formatting is done.
                Intrinsics.checkNotNull(num);
                // The count both picks the plural form and fills the format argument, so 1 and 5
                // can produce different words around the number; the result is then inserted into
                // the cancel label.
                String quantityString = resources.getQuantityString(R.plurals.login_timeout, num.intValue(), num);
                Intrinsics.checkNotNullExpressionValue(quantityString, "getQuantityString(...)");
                String string = this.fragment.getString(R.string.login_connect_cancel, quantityString);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(string);
                return Unit.INSTANCE;
            }
            default: {
                // 状态为 2 时禁用连接按钮
                Status status = (Status) obj;
                Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Fragment owner = this.fragment;
                String string = null;
                Integer num = status.type;
                // Only type 2 disables the button; a null type or any other value enables it. For
                // example, type 2 shows the connecting text and type 0 shows the connect text.
                button.setEnabled(num == null || num.intValue() != 2);
                // The label follows the enabled state just set, so the text and the state always
                // agree.
                if (button.isEnabled()) {
                    string = owner.getString(R.string.login_connect);
                } else {
                    string = owner.getString(R.string.login_connecting);
                }
                button.setText(string);
                return Unit.INSTANCE;
            }
        }
    }
}
