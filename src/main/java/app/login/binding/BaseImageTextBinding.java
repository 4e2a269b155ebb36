package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Base data binding for an image and text layout
 *
 */
public abstract class BaseImageTextBinding extends ViewDataBinding {
    /**
     * Default Flags
     */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * device img
     */
    public final HwImageView imageView;
    /**
     * image resource id
     */
    public Integer imageResId;

    /**
     * text to show
     */
    public String textValue;

    /**
     * Base data binding constructor
     *
     * @param root view
     * @param imageView device img
     */
    public BaseImageTextBinding(View root, HwImageView imageView) {
        // No observed local fields; image and text are set as plain fields.
        super(root, DEFAULT_FLAGS);

        this.imageView = imageView;
    }

}
