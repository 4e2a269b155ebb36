/*
 * Builds the text of a permission screen from the model's context. A plain description line is
 * built first. A protocol sentence follows, with clickable colour spans and the theme font on the
 * bluetooth phrase, and also on the wifi phrase outside the oversea case. A fixed quick-login line
 * comes last. setModel sets bit 0x1 and the constructor sets bit 0x4, and each then requests a
 * rebind. executeBindings takes and clears the flags under the lock, rebuilds the two model texts
 * on either bit, and sets the quick-login text only on bit 0x4.
 */
package app.login.binding;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.coroutine.SpanUtils;
import kotlin.ResultKt;
import kotlin.text.StringsKt;
import util.Checks;
import kotlin.jvm.internal.Intrinsics;
import common.DeviceUtil;
import util.MmkvStore;

public final class OriginPermissionBindingImpl extends OriginPermissionBinding {

    /**
     * Bit 0x1 marks a model change and bit 0x4 a full rebind. The initial value is replaced in the
     * constructor.
     */
    public long mDirtyFlags = -1L;

    public OriginPermissionBindingImpl(View view) {
        // Four slots. All are tagged views, so no id map is needed.
        this(view, ViewDataBinding.mapBindings(null, view, 4, null, null));
    }

    private OriginPermissionBindingImpl(View view, Object[] bindings) {
        // Slot 1 becomes the quick-login view, slots 2 and 3 become the description and protocol
        // views, and slot 0 is the root layout.
        super(
                view,
                (HwTextView) bindings[2],
                (HwTextView) bindings[3],
                (HwTextView) bindings[1]);
        // Clearing the tags removes the markers that mapBindings used to find these views.
        descriptionView.setTag(null);
        protocolView.setTag(null);
        quickLoginView.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view under the dataBinding id, so it can be looked up
        // from the view.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Only the full-rebind bit is set, so the first pass writes all three texts. With no
            // model yet, the description and protocol views get null.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setModel call made during this pass sets
            // a fresh bit and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OriginActivityModel originActivityModel = this.model;
        // Mask 5 means either the model changed or a full rebind is pending.
        long modelFlags = 5L & dirtyFlags;
        SpannableString value = null;
        SpannableString spannableString;
        // With a null model, both texts are set to null, which clears them rather than leaving old
        // content.
        if (modelFlags != 0L && originActivityModel != null) {
            Context instance = originActivityModel.context;
            String string = instance.getString(R.string.login_nearby_protocols_bluetooth);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            String string2 = instance.getString(R.string.login_nearby_protocols_wifi);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            String string3 = instance.getString(R.string.login_cancel);
            Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
            if (DeviceUtil.isOversea()) {
                // The oversea wording highlights only the bluetooth phrase. The cancel label is
                // passed in as plain text.
                String string4 = instance.getString(R.string.login_neayby_protocols_emphasize_oversea, string, string3);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                spannableString = new SpannableString(string4);
                // indexOf gives the start of the first match, and the end is that start plus the
                // phrase length. For example, a 9-character phrase found at index 12 gives the
                // range 12 to 21.
                int length = StringsKt.indexOf(
                        spannableString, string, 0, false);
                int length2 = string.length() + length;
                SpanUtils.setClickableSpan(spannableString, length, length2,
                        instance.getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_primary));
                // Any Throwable from the theme or the font lookup is caught here, so the text
                // keeps its clickable span and only goes without the typeface span.
                try {
                    Resources.Theme theme = originActivityModel.context.getTheme();
                    Intrinsics.checkNotNullExpressionValue(theme, "getTheme(...)");
                    String fontFamily = MmkvStore.getFontFamily(theme);
                    if (fontFamily != null) {
                        // Flag 17 is SPAN_EXCLUSIVE_EXCLUSIVE, so the span does not grow with text
                        // inserted at its edges.
                        spannableString.setSpan(new TypefaceSpan(fontFamily), length, length2,
                                17);
                    }
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
            } else {
                // The default wording takes three arguments and highlights both the bluetooth and
                // the wifi phrases.
                String string5 = instance.getString(R.string.login_nearby_permission_statements, string,
                        string2, string3);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                spannableString = new SpannableString(string5);
                int length3 = StringsKt.indexOf(
                        spannableString, string, 0, false);
                int length4 = string.length() + length3;
                // The wifi range is searched from the start of the text independently, so the two
                // spans may lie in either order within the sentence.
                int length5 = StringsKt.indexOf(
                        spannableString, string2, 0, false);
                int length6 = string2.length() + length5;
                SpanUtils.setClickableSpan(spannableString, length3, length4,
                        instance.getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_primary));
                SpanUtils.setClickableSpan(spannableString, length5, length6,
                        instance.getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_primary));
                try {
                    Resources.Theme theme2 = originActivityModel.context.getTheme();
                    Intrinsics.checkNotNullExpressionValue(theme2, "getTheme(...)");
                    String fontFamily2 = MmkvStore.getFontFamily(theme2);
                    // Each range gets its own TypefaceSpan instance, because setting one span
                    // object a second time moves it instead of adding another.
                    if (fontFamily2 != null) {
                        spannableString.setSpan(new TypefaceSpan(fontFamily2), length3, length4,
                                17);
                        spannableString.setSpan(new TypefaceSpan(fontFamily2), length5, length6,
                                17);
                    }
                } catch (Throwable e2) {
                    ResultKt.createFailure(e2);
                }
            }
            // The description is picked after the protocol text and, like it, switches to the
            // oversea wording when DeviceUtil.isOversea() returns true. It carries no spans.
            Context context = originActivityModel.context;
            String functionText = context.getString(R.string.login_nearby_function);
            Intrinsics.checkNotNullExpressionValue(functionText, "getString(...)");
            if (DeviceUtil.isOversea()) {
                functionText = context.getString(R.string.login_nearby_function_oversea);
                Intrinsics.checkNotNullExpressionValue(functionText, "getString(...)");
            }
            value = new SpannableString(functionText);
        } else {
            spannableString = null;
        }
        // Both views are written whenever bit 0x1 or 0x4 is set, even when the model is null.
        if (modelFlags != 0L) {
            TextViewBindingAdapter.setText(this.descriptionView, value);
            TextViewBindingAdapter.setText(this.protocolView, spannableString);
        }
        // The quick-login text depends on no model data, so it is set only on a full rebind.
        if ((dirtyFlags & 4L) != 0L) {
            HwTextView hwTextView = this.quickLoginView;
            // The quick-login label is formatted into the service sentence, and both strings come
            // from the view's own resources rather than the model's context, so this works before
            // any model is set.
            TextViewBindingAdapter.setText(hwTextView, hwTextView
                    .getResources()
                    .getString(
                            R.string.login_quick_login_service,
                            this.quickLoginView
                                    .getResources()
                                    .getString(R.string.login_quick_login)));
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
        // No LiveData is observed, so no field change ever dirties this binding.
        return false;
    }

    @Override
    public final void setModel(OriginActivityModel originActivityModel) {
        // Sets bit 0x1, notifies listeners with field id 4, and requests a rebind.
        this.model = originActivityModel;
        synchronized (this) {
            // The OR keeps any full-rebind bit that the constructor left pending.
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(4);
        requestRebind();
    }
}
