/*
 * Binds an OriginActivityModel to the nearby-login screen. Four LiveData fields of the model
 * (action label, device-found flag, statement text, statement visibility) drive the title, the
 * swap between animation and image, and which texts show, while the numbered prompt and protocol
 * texts are built from string resources. Changes are kept as bits in mDirtyFlags: onFieldChange
 * sets one bit per LiveData, and executeBindings copies and clears the bits under the lock, then
 * updates only the views whose mask overlaps them. The constructor marks everything dirty so the
 * first pass fills every view.
 */
package app.login.binding;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.TypefaceSpan;
import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.coroutine.SpanUtils;
import kotlin.ResultKt;
import kotlin.text.StringsKt;
import util.Checks;
import kotlin.jvm.internal.Intrinsics;
import common.DeviceUtil;
import util.MmkvStore;

public final class NearbyLoginBindingImpl extends BaseOriginActionBinding {

    /**
     * Maps four view ids to slots 9 to 12 of the 13-slot array built by mapBindings; the
     * constructor reads only slots 0 to 8.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Statement text view taken from slot 5; its clickable spans respond to taps once the first
     * pass sets LinkMovementMethod on it.
     */
    public final HwTextView statementsView;
    /**
     * Pending-update bits: 0x1 action label, 0x2 device found, 0x4 statements, 0x8 statement
     * visibility, 0x10 present in every mask, 0x40 the initial full pass. It is read and written
     * only under this object's lock.
     */
    public long mDirtyFlags = -1L;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.login_nearby_scroll, 9);
        sViewsWithIds.put(R.id.login_operation_descriptions, 10);
        sViewsWithIds.put(R.id.login_nearby_illustration, 11);
        sViewsWithIds.put(R.id.login_statements, 12);
    }

    public NearbyLoginBindingImpl(View view) {
        // 13 is the slot count, one more than the highest index 12 used in sViewsWithIds.
        this(view, ViewDataBinding.mapBindings(null, view, 13, null, sViewsWithIds));
    }

    private NearbyLoginBindingImpl(View view, Object[] bindings) {
        super(
                view,
                (HwTextView) bindings[8],
                (LottieAnimationView) bindings[7],
                (HwImageView) bindings[6],
                (HwTextView) bindings[1],
                (HwTextView) bindings[2],
                (HwTextView) bindings[3],
                (HwTextView) bindings[4]);
        titleText.setTag(null);
        animationView.setTag(null);
        imageView.setTag(null);
        textView1.setTag(null);
        textView2.setTag(null);
        textView3.setTag(null);
        textView4.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        HwTextView hwTextView = (HwTextView) bindings[5];
        this.statementsView = hwTextView;
        hwTextView.setTag(null);
        // Stores this binding on the root view under R.id.dataBinding so code holding only the
        // view can reach it.
        view.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // 0x40 is part of every mask in executeBindings, so the first pass writes every view,
            // including the texts that need no model.
            this.mDirtyFlags = 64L;
        }
        requestRebind();
    }

    /**
     * Builds each value only when its bits are dirty, then writes each view group only under its
     * own mask. For example, a change to statementVisible sets 0x8, which overlaps 0x5f and 0x58,
     * so only the visibility of the title, textView4 and statementsView is updated.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means a change reported by onFieldChange during this
        // pass sets a fresh bit for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OriginActivityModel originActivityModel = this.model;
        SpannableString protocolText;
        int imageVisibility;
        int animationVisibility;
        SpannableString statementText;
        boolean statementShown;
        boolean actionVisible;
        SpannableString promptText;
        String actionLabel;
        // 0x5f covers bits 0x1 to 0x10 plus 0x40. When none of them is set, every view block below
        // is skipped, so the defaults in the else branch are never written.
        if ((0x5fL & dirtyFlags) != 0L) {
            if ((dirtyFlags & 0x51L) != 0L) {
                MutableLiveData labelData = originActivityModel != null ? originActivityModel.actionLabel : null;
                // Registration id 0 pairs with case 0 of onFieldChange, so a change to this
                // LiveData sets bit 0x1. A null model passes null, and the label becomes null.
                updateLiveDataRegistration(0, labelData);
                actionLabel = labelData != null ? (String) labelData.getValue() : null;
            } else {
                actionLabel = null;
            }
            // Prompt and protocol texts depend only on the model's context, so they are rebuilt on
            // 0x40 or 0x10. They stay null when the model is null, which clears both views.
            if ((dirtyFlags & 0x50L) != 0L && originActivityModel != null) {
                Context instance = originActivityModel.context;
                // textView1 shows step 1 and textView3 step 3, so this prompt is formatted as step
                // 2.
                Integer stepNumber = 2;
                String string = instance.getString(R.string.login_nearby_prompt1, stepNumber);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // When DeviceUtil.isOversea is true, the step-2 prompt comes from the oversea
                // resource instead.
                if (DeviceUtil.isOversea()) {
                    string = instance.getString(R.string.login_nearby_prompt2_oversea, stepNumber);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                }
                promptText = new SpannableString(string);
                String string2 = instance.getString(R.string.login_nearby_protocols_bluetooth);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                String string3 = instance.getString(R.string.login_nearby_protocols_wifi);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                // The oversea text links only the Bluetooth label and embeds a set-up string;
                // otherwise both the Bluetooth and the Wi-Fi labels become links.
                if (DeviceUtil.isOversea()) {
                    String string4 = instance.getString(R.string.login_nearby_set_up);
                    Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                    String string5 = instance.getString(R.string.login_neayby_protocols_emphasize_oversea, string2,
                            string4);
                    Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                    protocolText = new SpannableString(string5);
                    // The span runs from the first case-sensitive match of the label to its end: a
                    // 9-character label found at index 20 gives 20 to 29. The formatted text must
                    // contain the label, or indexOf yields -1.
                    int start = StringsKt.indexOf(protocolText, string2, 0, false);
                    int length = string2.length() + start;
                    SpanUtils.setClickableSpan(protocolText, start, length,
                            instance.getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_primary));
                    // The font lookup is best-effort: any Throwable is caught and the link keeps
                    // only its colour span.
                    try {
                        Resources.Theme theme = originActivityModel.context.getTheme();
                        Intrinsics.checkNotNullExpressionValue(theme, "getTheme(...)");
                        String fontFamily = MmkvStore.getFontFamily(theme);
                        if (fontFamily != null) {
                            // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE; the typeface covers the same
                            // range as the clickable span.
                            protocolText.setSpan(new TypefaceSpan(fontFamily), start, length, 17);
                        }
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                } else {
                    String string6 = instance.getString(R.string.login_neayby_protocols_emphasize, string2,
                            string3);
                    Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                    protocolText = new SpannableString(string6);
                    int start = StringsKt.indexOf(protocolText, string2, 0, false);
                    int length2 = string2.length() + start;
                    // The Wi-Fi range is found the same way from index 0, so both labels must
                    // appear in the formatted text.
                    int intValue = StringsKt.indexOf(protocolText, string3, 0, false);
                    int length3 = string3.length() + intValue;
                    SpanUtils.setClickableSpan(protocolText, start, length2,
                            instance.getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_primary));
                    SpanUtils.setClickableSpan(protocolText, intValue, length3,
                            instance.getColor(com.hihonor.uikit.hnbubble.R.color.magic_color_primary));
                    try {
                        Resources.Theme theme2 = originActivityModel.context.getTheme();
                        Intrinsics.checkNotNullExpressionValue(theme2, "getTheme(...)");
                        String fontFamily2 = MmkvStore.getFontFamily(theme2);
                        if (fontFamily2 != null) {
                            protocolText.setSpan(new TypefaceSpan(fontFamily2), start,
                                    length2, 17);
                            protocolText.setSpan(new TypefaceSpan(fontFamily2), intValue, length3,
                                    17);
                        }
                    } catch (Throwable e2) {
                        ResultKt.createFailure(e2);
                    }
                }
            } else {
                promptText = null;
                protocolText = null;
            }
            // Device-found state is recomputed on its own bit 0x2 or on 0x10 or 0x40.
            long foundFlags = dirtyFlags & 0x52L;
            if (foundFlags != 0L) {
                MutableLiveData foundData = originActivityModel != null ? originActivityModel.deviceFound : null;
                updateLiveDataRegistration(1, foundData);
                Boolean found = foundData != null ? (Boolean) foundData.getValue() : null;
                // A missing value counts as not found.
                boolean deviceFound = found == null ? false : found;
                if (foundFlags != 0L) {
                    dirtyFlags = deviceFound ? (dirtyFlags | 0x100L | 1024L) : (dirtyFlags | 0x80L | 512L);
                }
                // 8 is View.GONE and 0 is View.VISIBLE, so found gives animation 8 and image 0,
                // and not found swaps them.
                animationVisibility = deviceFound ? 8 : 0;
                imageVisibility = deviceFound ? 0 : 8;
            } else {
                // These defaults never reach the views, because the block for mask 0x52 runs only
                // when the branch above was taken.
                imageVisibility = 0;
                animationVisibility = 0;
            }
            if ((dirtyFlags & 0x54L) != 0L) {
                MutableLiveData statementData = originActivityModel != null ? originActivityModel.statements : null;
                // Registration id 2 maps to bit 0x4 in onFieldChange; the value is cast to
                // SpannableString.
                updateLiveDataRegistration(2, statementData);
                statementText = statementData != null ? (SpannableString) statementData.getValue() : null;
            } else {
                statementText = null;
            }
            if ((dirtyFlags & 0x58L) != 0L) {
                MutableLiveData visibleData = originActivityModel != null ? originActivityModel.statementVisible : null;
                updateLiveDataRegistration(3, visibleData);
                Boolean isAgreePrivacy = visibleData != null ? (Boolean) visibleData.getValue() : null;
                // A null value counts as false: the statement view hides and the title and
                // protocol text show, and true swaps the two groups.
                statementShown = isAgreePrivacy == null ? false : isAgreePrivacy;
                actionVisible = !statementShown;
            } else {
                statementShown = false;
                actionVisible = false;
            }
        } else {
            imageVisibility = 0;
            animationVisibility = 0;
            statementText = null;
            protocolText = null;
            promptText = null;
            actionLabel = null;
            statementShown = false;
            actionVisible = false;
        }
        if ((0x58L & dirtyFlags) != 0L) {
            // The title and the protocol text in textView4 always take the inverse of the
            // statement view's visibility.
            Checks.setVisible(this.titleText, actionVisible);
            Checks.setVisible(this.textView4, actionVisible);
            Checks.setVisible(this.statementsView, statementShown);
        }
        if ((0x51L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, actionLabel);
        }
        if ((0x52L & dirtyFlags) != 0L) {
            this.animationView.setVisibility(animationVisibility);
            this.imageView.setVisibility(imageVisibility);
        }
        // Texts that depend on no model data.
        if ((0x40L & dirtyFlags) != 0L) {
            HwTextView textView = this.textView1;
            TextViewBindingAdapter.setText(textView,
                    textView.getResources().getString(R.string.login_nearby_prompt_new1, Integer.valueOf(1)));
            HwTextView textView2 = this.textView3;
            TextViewBindingAdapter.setText(textView2,
                    textView2.getResources().getString(R.string.login_nearby_prompt2, Integer.valueOf(3)));
            // Lets taps reach the clickable spans in the statement text; it is set once because it
            // depends on no data.
            this.statementsView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if ((dirtyFlags & 0x50L) != 0L) {
            // textView4 receives the protocol text with its clickable, typeface-styled ranges.
            TextViewBindingAdapter.setText(this.textView2, promptText);
            TextViewBindingAdapter.setText(this.textView4, protocolText);
        }
        if ((dirtyFlags & 0x54L) != 0L) {
            TextViewBindingAdapter.setText(this.statementsView, statementText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, including the 0x40 set in the constructor, means executeBindings
            // still has work to do.
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Maps registration ids 0 to 3 from executeBindings onto bits 0x1, 0x2, 0x4 and 0x8; unknown
     * ids return false without marking anything.
     */
    @Override
    public final boolean onFieldChange(int i, int i2, Object obj) {
        long flag;
        switch (i) {
            case 0:
                flag = 1L;
                break;
            case 1:
                flag = 2L;
                break;
            case 2:
                flag = 4L;
                break;
            case 3:
                flag = 8L;
                break;
            default:
                return false;
        }
        // Only i2 equal to 0 sets the bit and returns true; any other value leaves the flags
        // unchanged.
        if (i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }
}
