/*
 * Declares the permission screen's binding: three text views for description, protocol and quick
 * login, fixed at construction, a public model reference that subclasses receive through setModel,
 * and an inflate helper. inflate uses login_fragment_origin_permission with no parent and no
 * attachment, so the caller must add the root view itself; the cast requires that the layout
 * produce this binding type.
 */
package app.login.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public abstract class OriginPermissionBinding extends ViewDataBinding {

    public OriginActivityModel model;

    public final HwTextView descriptionView;

    public final HwTextView protocolView;

    public final HwTextView quickLoginView;

    public OriginPermissionBinding(
            View view,
            HwTextView hwTextView,
            HwTextView hwTextView2,
            HwTextView hwTextView3) {
        super(view, 0);
        this.descriptionView = hwTextView;
        this.protocolView = hwTextView2;
        this.quickLoginView = hwTextView3;
    }

    public abstract void setModel(OriginActivityModel originActivityModel);

    public static OriginPermissionBinding inflate(
            LayoutInflater layoutInflater) {
        return (OriginPermissionBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.login_fragment_origin_permission, null, false, null);
    }
}
