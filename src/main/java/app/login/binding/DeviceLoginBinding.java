/*
 * Declares an abstract binding that holds an AccountInfo in its public device field; the static
 * block sets DEFAULT_VALUE to 0.
 */
package app.login.binding;

import android.view.View;

import account.AccountInfo;

import androidx.databinding.ViewDataBinding;

public abstract class DeviceLoginBinding extends ViewDataBinding {
    public static final int DEFAULT_VALUE;

    public AccountInfo device;

    static {
        DEFAULT_VALUE = 0;
    }

    public DeviceLoginBinding(View view) {
        super(view, 0);
    }
}
