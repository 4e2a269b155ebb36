/*
 * Shows a logging message for the device held in an AssistActivityModel: executeBindings formats
 * the device name into a string resource and sets it on the single text view. Bit 0x2 of
 * mDirtyFlags forces a full rebind, and the 0x3 mask covers it along with the model bit. There are
 * no observed fields, so onFieldChange never marks anything.
 */
package app.login.binding;

import android.util.SparseIntArray;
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
 * Data binding for the device logging layout
 *
 */
public final class DeviceLoggingBinding extends BaseAssistModelBinding {
    /**
     * Maps the loading image's view id to binding slot 2, so mapBindings finds it by id even
     * though it carries no binding tag.
     */
    public static final SparseIntArray LABEL_IDS = new SparseIntArray();

    public final HwTextView loggingText;

    public long mDirtyFlags = -1L;

    static {
        LABEL_IDS.put(R.id.login_loading_img, 2);
    }

    public DeviceLoggingBinding(View root) {
        super(root);


        // Three slots: 0 is the root scroll view, 1 the logging text and 2 the image found by id.
        Object[] bindings = ViewDataBinding.mapBindings(null, root, 3, null, LABEL_IDS);
        HwImageView loadingImage = (HwImageView) bindings[2];
        ScrollView layoutRoot = (ScrollView) bindings[0];
        loggingText = (HwTextView) bindings[1];

        layoutRoot.setTag(null);
        loggingText.setTag(null);

        setRootTag(root);

        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        AssistActivityModel uiModel = model;

        String modelDeviceNameLoggingMsg = null;

        NearbyInfo modelDevice = null;
        String modelDeviceName = null;

        // With no model or no device, modelDeviceName stays null and is still passed to the format
        // call, so the text is reset on every pass that hits this mask.
        if ((dirtyFlags & 0x3L) != 0) {
            if (uiModel != null) {
                // read uiModel.device
                modelDevice = uiModel.getDevice();
            }

            if (modelDevice != null) {
                // read uiModel.device.deviceName
                modelDeviceName = modelDevice.deviceName;
            }

            {
                // read @string/login_device_logging
                modelDeviceNameLoggingMsg = this.loggingText.getResources().getString(R.string.login_device_logging, modelDeviceName);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.loggingText, modelDeviceNameLoggingMsg);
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
