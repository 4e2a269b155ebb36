/*
 * Binds the login host layout, which holds a navigation fragment container but no expressions. As
 * a result, executeBindings only clears the dirty flags and onFieldChange never reports a change.
 */
package app.login.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.hihonor.cooperatedconfig.R;

/**
 * Data binding for the login host layout
 *
 */
public final class LoginHostBinding extends BaseLoginBinding {
    public static final SparseIntArray NAV_IDS = new SparseIntArray();

    public long mDirtyFlags = -1L;

    static {
        // Puts the navigation host container in slot 1 by its view id; slot 0 is the root.
        NAV_IDS.put(R.id.nav_host_fragment, 1);
    }

    public LoginHostBinding(View root) {
        super(root);

        Object[] bindings = ViewDataBinding.mapBindings(null, root, 2, null, NAV_IDS);
        FragmentContainerView navHostFragment = (FragmentContainerView) bindings[1];
        ConstraintLayout layoutRoot = (ConstraintLayout) bindings[0];
        layoutRoot.setTag(null);

        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // The single full-rebind bit keeps hasPendingBindings true until the scheduled rebind
            // clears it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        // Nothing is bound, so clearing the flags is all hasPendingBindings needs to return false.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

}
