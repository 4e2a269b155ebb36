package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base data binding for the login host layout
 *
 */
public abstract class BaseLoginBinding extends ViewDataBinding {
    /**
     * Default Flags
     */
    public static final int DEFAULT_FLAGS = 0;


    /**
     * Base data binding constructor
     *
     * @param root view
     */
    public BaseLoginBinding(View root) {
        // The second argument is the count of observed local fields; this layout observes none, so
        // 0.
        super(root, DEFAULT_FLAGS);
    }

}
