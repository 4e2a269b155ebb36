/*
 * Binds an OriginActivityModel's qrcodeBitmap to the QR-code illustration image. Pending work is a
 * bit set in mDirtyFlags: the constructor sets 0x4 for a full first pass, and executeBindings
 * copies and clears the bits under the lock, then sets the bitmap when bit 0x1 or 0x4 is present.
 * onFieldChange always returns false and marks nothing.
 */
package app.login.binding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.android.widget.ScrollView;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public final class QrcodeBindingImpl extends QrcodeBinding {

    public static final SparseIntArray sViewsWithIds;

    public long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.login_operation_descriptions, 2);
        sViewsWithIds.put(R.id.login_qrcode_illustration, 3);
    }

    public QrcodeBindingImpl(View view) {
        // Four slots: the root at 0, the illustration at 1, and the two mapped ids at 2 and 3.
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, sViewsWithIds));
    }

    private QrcodeBindingImpl(View view, Object[] bindings) {
        super(
                view,
                (HwImageView) bindings[1]);
        illustrationView.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        setRootTag(view);
        synchronized (this) {
            // 0x4 lies inside mask 5, so the first pass always sets the bitmap, or null if no
            // model is set yet.
            this.mDirtyFlags = 4L;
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
        OriginActivityModel originActivityModel = this.model;
        Bitmap value = null;
        // Mask 5 is bits 0x1 and 0x4. With a null model the bitmap is set to null, which clears
        // the image.
        long modelFlags = dirtyFlags & 5L;
        if (modelFlags != 0L && originActivityModel != null) {
            value = originActivityModel.qrcodeBitmap;
        }
        if (modelFlags != 0L) {
            this.illustrationView.setImageBitmap(value);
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
        return false;
    }

}
