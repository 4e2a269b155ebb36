/*
 * Fills the assist connect screen from a view model and an image id. The device name from the
 * model is formatted into two string resources for the two text views, and the image id is set on
 * the image view. State lives in mDirtyFlags: bit 0x4 forces a full rebind, the 0x5 mask selects
 * the text work and the 0x6 mask selects the image work. The constructor sets 0x4 and schedules a
 * rebind, and executeBindings then takes and clears the bits.
 */
package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.android.widget.ScrollView;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import link.NearbyInfo;

/**
 * Data binding for the assist connect layout
 *
 */
public final class AssistBinding extends BaseAssistBinding {
    public long mDirtyFlags = -1L;

    public AssistBinding(View root) {
        // Four slots are mapped from the layout tags: index 0 is the root scroll view, 1 the
        // image, 3 the title text and 2 the subtitle text.
        this(root, ViewDataBinding.mapBindings(null, root, 4, null, null));
    }

    // the bound views are mapped once and handed over here
    private AssistBinding(View root, Object[] bindings) {
        super(root,
                (HwImageView) bindings[1],
                (HwTextView) bindings[3],
                (HwTextView) bindings[2]);

        imageView.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        ScrollView layoutRoot = (ScrollView) bindings[0];
        layoutRoot.setTag(null);

        setRootTag(root);
        synchronized (this) {
            // Replaces the -1 start value with only the full-rebind bit, so the first
            // executeBindings runs both branches, since 0x4 & 0x5 and 0x4 & 0x6 are both non-zero.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Flags are copied and cleared under the same lock, so a change flagged during the
            // rebind is kept for the next pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AssistActivityModel uiModel = model;
        Integer assistId = this.assistId;

        String modelDeviceNameConnectMsg = null;

        NearbyInfo modelDevice = null;
        String modelDeviceName = null;
        String modelDeviceNameConnectTitle = null;

        int randomIndex = 0;

        if ((dirtyFlags & 0x5L) != 0) {
            if (uiModel != null) {
                // read uiModel.device
                modelDevice = uiModel.getDevice();
            }


            if (modelDevice != null) {
                // read uiModel.device.deviceName
                modelDeviceName = modelDevice.deviceName;
            }


            // read @string/login_connect_title
            modelDeviceNameConnectTitle = subtitleText.getResources().getString(R.string.login_connect_title, modelDeviceName);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if (assistId != null) {
                // read assistId
                randomIndex = assistId;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.imageView.setImageResource(randomIndex);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            {
                modelDeviceNameConnectMsg = this.titleText.getResources().getString(R.string.login_connect_msg, modelDeviceName);
            }

            TextViewBindingAdapter.setText(this.titleText, modelDeviceNameConnectMsg);
            TextViewBindingAdapter.setText(this.subtitleText, modelDeviceNameConnectTitle);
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
