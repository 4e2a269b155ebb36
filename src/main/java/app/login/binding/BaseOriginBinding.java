/*
 * Holds the eight views of the origin login layout and the OriginActivityModel that
 * OriginLoginBinding reads in executeBindings and in its click callback. The subclass maps the
 * views from the layout and passes them in, and the fields are final so they stay the same for the
 * binding's life.
 */
package app.login.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Base data binding for the origin login layout
 *
 */
public abstract class BaseOriginBinding extends ViewDataBinding {

    /**
     * Default Flags
     */
    public static final int DEFAULT_FLAGS = 0;

    public final HwTextView titleText;
    public final HwColumnLinearLayout contentLayout;
    public final ConstraintLayout loginRoot;
    public final HwButton actionButton;
    /**
     * Filled from a view found by its id with no binding expression, so the subclass never clears
     * its tag.
     */
    public final LottieAnimationView animationView;
    public final HwTextView statementText;
    public final ConstraintLayout containerLayout;
    public final HwToolbar toolbar;

    /**
     * View model
     */
    public OriginActivityModel model;

    /**
     * Base data binding constructor
     *
     * @param root view
     */
    public BaseOriginBinding(View root,
                                HwTextView titleText,
                                HwColumnLinearLayout contentLayout,
                                ConstraintLayout loginRoot,
                                HwButton actionButton,
                                LottieAnimationView animationView,
                                HwTextView statementText,
                                ConstraintLayout containerLayout,
                                HwToolbar toolbar) {
        // The 5 here matches the five live-data slots, ids 0 to 4, that OriginLoginBinding
        // registers and dispatches in onFieldChange.
        super(root, 5);

        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.loginRoot = loginRoot;
        this.actionButton = actionButton;
        this.animationView = animationView;
        this.statementText = statementText;
        this.containerLayout = containerLayout;
        this.toolbar = toolbar;
    }

}
