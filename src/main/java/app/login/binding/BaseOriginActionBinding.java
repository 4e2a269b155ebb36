/*
 * Holds the views of an origin action layout (a title, an animation, an image and four text views)
 * plus an OriginActivityModel field for a subclass to bind. Each view reference is final and set
 * once in the constructor.
 */
package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Base data binding holding origin views and view model
 *
 */
public abstract class BaseOriginActionBinding extends ViewDataBinding {
    /**
     * Default Flags
     */
    public static final int DEFAULT_FLAGS = 0;

    public final HwTextView titleText;
    public final LottieAnimationView animationView;

    public final HwImageView imageView;
    public final HwTextView textView1;
    public final HwTextView textView2;
    public final HwTextView textView3;
    public final HwTextView textView4;

    /**
     * View model
     */
    public OriginActivityModel model;


    /**
     * BaseOriginActionBinding constructor
     *
     * @param root view
     */
    public BaseOriginActionBinding(View root,
                                      HwTextView titleText,
                                      LottieAnimationView animationView,
                                      HwImageView imageView,
                                      HwTextView textView1,
                                      HwTextView textView2,
                                      HwTextView textView3,
                                      HwTextView textView4) {
        // Unlike DEFAULT_FLAGS, passes 4 as the base's integer argument. In the sibling bases this
        // value equals the number of live-data slots the subclass registers, as 5 does for
        // OriginLoginBinding's slots 0 to 4.
        super(root, 4);
        this.titleText = titleText;
        this.animationView = animationView;
        this.imageView = imageView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
    }

}
