/*
 * Binds two plain fields from the base, imageResId and textValue, to an image view and a text
 * view. The constructor sets the full-rebind bit 0x4 and asks for a rebind. executeBindings then
 * applies the image when a bit in 0x6 is set and the text when a bit in 0x5 is set.
 */
package app.login.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.hihonor.android.widget.ScrollView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Data binding for an image and text layout
 *
 */
public final class ImageTextBinding extends BaseImageTextBinding {
    public long mDirtyFlags = -1L;

    public final HwTextView textView;

    public ImageTextBinding(View root) {
        // Slot 0 is the root scroll view, 1 the image and 2 the text view.
        this(root, ViewDataBinding.mapBindings(null, root, 3, null, null));
    }

    // the bound views are mapped once and handed over here
    private ImageTextBinding(View root, Object[] bindings) {
        super(root, (HwImageView) bindings[1]);

        imageView.setTag(null);
        ScrollView layoutRoot = (ScrollView) bindings[0];
        layoutRoot.setTag(null);
        textView = (HwTextView) bindings[2];
        textView.setTag(null);

        setRootTag(root);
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
        String uiModelDevid = textValue;
        Integer assistId = this.imageResId;

        if ((dirtyFlags & 0x6L) != 0) {
            int imageViewEntryImageAndroidIntegerImageResId = 0;
            // A null imageResId becomes 0 before it is passed to setImageResource, so the unboxing
            // never meets null.
            if (assistId != null) {
                imageViewEntryImageAndroidIntegerImageResId = assistId;
            }
            this.imageView.setImageResource(imageViewEntryImageAndroidIntegerImageResId);
        }
        // For example, flags of 0x1 alone update only the text, since 0x1 & 0x6 is zero.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.textView, uiModelDevid);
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
