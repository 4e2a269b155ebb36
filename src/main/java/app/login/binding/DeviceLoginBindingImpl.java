/*
 * Fills one text view with a login-result string formatted from the user name of the held account.
 * The constructor maps the layout's views, clears their tags, sets the full-rebind bit and
 * requests a rebind. executeBindings then takes and clears the dirty bits under the lock, and
 * writes the text only when bit 0x1 or 0x2 is set.
 */
package app.login.binding;

import android.util.SparseIntArray;
import android.view.View;

import account.AccountInfo;

import androidx.databinding.adapters.TextViewBindingAdapter;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DeviceLoginBindingImpl extends DeviceLoginBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Bit 0x1 marks a device change and bit 0x2 a full rebind.
     */
    public long mDirtyFlags = -1L;
    public final HwTextView resultView;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // The id-only view goes to slot 2, after root slot 0 and result slot 1, so the scan finds
        // it even though it has no field of its own.
        sparseIntArray.put(R.id.login_operation_descriptions, 2);
    }

    public DeviceLoginBindingImpl(View view) {
        this(view, ViewDataBinding.mapBindings(null, view, 3, null, sViewsWithIds));
    }

    private DeviceLoginBindingImpl(View view, Object[] bindings) {
        super(view);
        ((ConstraintLayout) bindings[0]).setTag(null);
        HwTextView hwTextView = (HwTextView) bindings[1];
        this.resultView = hwTextView;
        hwTextView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Only the full-rebind bit is set, so the first pass formats and shows the result text
            // even while device is still null.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AccountInfo accountInfo = this.device;
        // Mask 3 means either the device changed or a full rebind is pending.
        long deviceFlags = dirtyFlags & 3L;
        String deviceName = null;
        if (deviceFlags != 0L) {
            if (accountInfo != null) {
                deviceName = accountInfo.userName;
            }
            // The result string is always formatted, even with a null device, so the name argument
            // can be null.
            deviceName = this.resultView.getResources().getString(R.string.login_device_login_result, deviceName);
        }
        if (deviceFlags != 0L) {
            TextViewBindingAdapter.setText(this.resultView, deviceName);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        // No observable is registered, so every field change is ignored and nothing is dirtied.
        return false;
    }

}
