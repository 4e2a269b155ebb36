package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;

/**
 * Base data binding holding the assist view model
 *
 */
public abstract class BaseAssistModelBinding extends ViewDataBinding {
    /**
     * Default Flags
     */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * View model
     */
    public AssistActivityModel model;


    /**
     * Base data binding constructor
     *
     * @param root view
     */
    public BaseAssistModelBinding(View root) {
        // No observed local fields.
        super(root, DEFAULT_FLAGS);
    }

}
