/*
 * Shows the model's message live data in one text view and keeps it current. executeBindings
 * registers an observer on that live data under slot 0, and when the value changes onFieldChange
 * sets bit 0x1, which leads to another executeBindings. Bit 0x4 forces a full rebind and 0x7
 * covers every bit, so any flagged change rereads and resets the text.
 */
package app.login.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Data binding for the origin loading layout
 *
 */
public final class LoadingOriginBinding extends BaseOriginTextBinding {
    public static final SparseIntArray LABEL_IDS = new SparseIntArray();

    public long mDirtyFlags = -1L;

    static {
        // Places the progress bar in slot 2 by its view id, as it has no binding tag.
        LABEL_IDS.put(R.id.login_loading, 2);
    }

    public LoadingOriginBinding(View root) {
        this(root, ViewDataBinding.mapBindings(null, root, 3, null, LABEL_IDS));
    }

    // the bound views are mapped once and handed over here
    private LoadingOriginBinding(View root, Object[] bindings) {
        super(root, (HwTextView) bindings[1]);
        HwProgressBar loading = (HwProgressBar) bindings[2];
        messageText.setTag(null);
        ConstraintLayout layoutRoot = (ConstraintLayout) bindings[0];
        layoutRoot.setTag(null);

        // Tags the root with this binding so the binding can be found again from the view.
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        OriginActivityModel uiModel = model;

        String uiModelMessageValue = null;
        MutableLiveData message = null;


        if ((dirtyFlags & 0x7L) != 0) {
            if (uiModel != null) {
                // read uiModel.message
                message = uiModel.message;
            }

            // Registration comes before the read so that a later change to this live data is
            // observed. When the model is null, passing null removes any earlier observer.
            updateLiveDataRegistration(0, message);


            if (message != null) {
                // read uiModel.message.getValue()
                uiModelMessageValue = (String) message.getValue();
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.messageText, uiModelMessageValue);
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
        switch (localFieldId) {
            case 0:
                return onChangeUiModelMessage((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeUiModelMessage(MutableLiveData UiModelMessage, int fieldId) {
        // Field id 0 means the whole value changed. Returning true tells the base to schedule a
        // rebind, while other ids are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

}
