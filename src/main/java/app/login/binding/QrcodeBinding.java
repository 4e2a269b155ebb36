/*
 * Declares the QR-code screen's binding: an illustration image view fixed at construction and a
 * public model reference; the static block sets DEFAULT_VALUE to 0.
 */
package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public abstract class QrcodeBinding extends ViewDataBinding {

    public static final int DEFAULT_VALUE;

    public final HwImageView illustrationView;

    public OriginActivityModel model;

    static {
        DEFAULT_VALUE = 0;
    }

    public QrcodeBinding(View view, HwImageView hwImageView) {
        super(view, 0);
        this.illustrationView = hwImageView;
    }
}
