package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Base data binding for the assist connect layout
 *
 */
public abstract class BaseAssistBinding extends ViewDataBinding {
    /**
     * Default Flags
     */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * device img
     */
    public final HwImageView imageView;
    /**
     * connect message text
     */
    public final HwTextView titleText;
    /**
     * connect title text
     */
    public final HwTextView subtitleText;
    /**
     * image resource id of the device img
     */
    public Integer assistId;

    /**
     * View model
     */
    public AssistActivityModel model;


    /**
     * Base data binding constructor
     *
     * @param root view
     * @param imageView device img
     * @param titleText connect message text
     * @param subtitleText connect title text
     */
    public BaseAssistBinding(View root, HwImageView imageView, HwTextView titleText, HwTextView subtitleText) {
        // Zero observed local fields; the values here are plain fields, not observables.
        super(root, DEFAULT_FLAGS);

        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}
