package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Base data binding for the origin loading layout
 *
 */
public abstract class BaseOriginTextBinding extends ViewDataBinding {

    /**
     * Default Flags
     */
    public static final int DEFAULT_FLAGS = 0;

    public final HwTextView messageText;

    /**
     * View model
     */
    public OriginActivityModel model;

    /**
     * Base data binding constructor
     *
     * @param root view
     */
    public BaseOriginTextBinding(View root, HwTextView messageText) {
        // One observed local field, the message observed as id 0 in LoadingOriginBinding.
        super(root, 1);

        this.messageText = messageText;
    }

}
