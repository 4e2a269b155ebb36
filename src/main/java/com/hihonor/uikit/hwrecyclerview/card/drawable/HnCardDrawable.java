/*
 * Wraps a LayerDrawable inflated from the hnCardBackground attribute, whose card_background layer
 * is a GradientDrawable and whose card_divider layer is the divider, and forwards most Drawable
 * calls to it. The card type decides which corners get the list-card radius and whether the
 * divider is drawn. Horizontal layer insets are the sum of a base padding, a safe-inset offset and
 * a user offset; updateLayerInsets recomputes them and updateLayerBounds pushes them to the child
 * bounds. clipRoundRect arms a one-shot rounded clip that the next draw consumes, and an optional
 * blur switch receives the drawn outline. inflate must succeed first, since layerDrawable stays
 * null until then and most delegating methods dereference it.
 */
package com.hihonor.uikit.hwrecyclerview.card.drawable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwwidgetsafeinsets.widget.IHnSafeInsetsApplicable;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Card drawable. This class is used to draw cards.
 */
public class HnCardDrawable extends Drawable implements Drawable.Callback, IHnSafeInsetsApplicable {
    private static final String TAG = "HnCardDrawable";

    /**
     * Number of corners held in cornerRadii, in the order top-start, top-end, bottom-end,
     * bottom-start that setCornerRadii uses.
     */
    private static final int CORNER_RADII_LENGTH = 4;

    private static final int CLIP_RADII_LENGTH = 8;

    /**
     * Divider alpha when it is shown.
     */
    private static final int ALPHA_OPAQUE = 255;

    /**
     * Divider alpha when it is hidden.
     */
    private static final int ALPHA_TRANSPARENT = 0;

    /**
     * Base start inset of the background layer: set in inflate as max_start minus
     * listcard_padding_start, or by setCardPadding when the value is non-negative.
     */
    private int cardPaddingStart;

    private int cardPaddingEnd;

    /**
     * Added to the start inset of both layers; set by applySafeInsetOffset or
     * setSafeInsetStartOffset.
     */
    private int safeInsetStartOffset;

    private int safeInsetEndOffset;

    /**
     * Extra start inset supplied through setCardBackground, added to both layers after the
     * safe-inset offset.
     */
    private int insetStartOffsetByUser;

    private int insetEndOffsetByUser;

    /**
     * Delegate that does the real drawing; null until inflate finds a LayerDrawable.
     */
    private LayerDrawable layerDrawable;

    /**
     * The card_background layer, kept so corner radii and bounds can be changed directly; null if
     * that layer is not a GradientDrawable.
     */
    private GradientDrawable cardBackground;

    private Drawable dividerDrawable;

    /**
     * List-card corner radius from resources, used for every rounded corner chosen by card type
     * and for the clip path.
     */
    private float cornerRadius;

    private int dividerPaddingStart;

    private int dividerPaddingEnd;

    /**
     * Stays -1 until a type is applied; 0 rounds all corners, 1 the top ones, 3 the bottom ones,
     * and 2 none, while drawBackground shows the divider only for 1 and 2.
     */
    private int cardType = -1;

    /**
     * Current per-corner radii, also the start value of the corner animators that drive the
     * cornerRadii property.
     */
    private float[] cornerRadii = new float[CORNER_RADII_LENGTH];

    /**
     * Set by clipRoundRect and cleared after the next clipped draw, so one request clips exactly
     * one frame.
     */
    private boolean clipEnabled;

    /**
     * Clip height measured from the background's top edge.
     */
    private int clipOffset;

    /**
     * Reused for each clipped draw and reset right after clipping.
     */
    private Path clipPath = new Path();

    private RectF clipBounds = new RectF();

    /**
     * One-shot request to clip toward the bottom edge instead of the top; cleared when consumed.
     */
    private boolean bottomClipPending;

    /**
     * One-shot request to show the divider during a bottom clip; consumed by updateDividerAlpha.
     */
    private boolean dividerVisible;

    /**
     * Optional; when present it is told the outline of every draw.
     */
    private HnBlurSwitch blurSwitch;
    /**
     * If the attribute is not a LayerDrawable, this logs and returns with layerDrawable null. If
     * card_background is not a GradientDrawable, it returns after the dimensions are read but
     * before insets and radii are applied. The base card inset is truncated to int after the
     * subtraction: a max_start of 24.5 and a listcard padding of 12 give 12.
     */
    @Override
    @SuppressWarnings("PMD.DataflowAnomalyAnalysis")
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attributeSet, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        super.inflate(resources, parser, attributeSet, theme);

        TypedArray typedArray =
                obtainCardAttributes(resources, theme, attributeSet, R.styleable.HnCardDrawable);
        Drawable background = typedArray.getDrawable(R.styleable.HnCardDrawable_hnCardBackground);
        // The drawable has already been pulled out, so the array can be recycled before it is
        // used.
        typedArray.recycle();

        if (!(background instanceof LayerDrawable)) {
            HnLogger.error(TAG, "background source type is invalid. background = " + background);
            return;
        }

        layerDrawable = (LayerDrawable) background;
        // Null when no layer carries this id.
        dividerDrawable = layerDrawable.findDrawableByLayerId(R.id.card_divider);
        cornerRadius = resources.getDimension(R.dimen.magic_corner_radius_listcard);
        dividerPaddingStart = (int) resources.getDimension(R.dimen.magic_dimens_max_start);
        dividerPaddingEnd = (int) resources.getDimension(R.dimen.magic_dimens_max_end);
        cardPaddingStart = (int) (resources.getDimension(R.dimen.magic_dimens_max_start)
                - resources.getDimension(R.dimen.magic_dimens_listcard_padding_start));
        cardPaddingEnd = (int) (resources.getDimension(R.dimen.magic_dimens_max_end)
                - resources.getDimension(R.dimen.magic_dimens_listcard_padding_end));
        Drawable currentDrawable =
                layerDrawable.findDrawableByLayerId(R.id.card_background);

        if (!(currentDrawable instanceof GradientDrawable)) {
            HnLogger.error(TAG,
                    "background source type is invalid. currentDrawable = " + currentDrawable);
            return;
        }

        cardBackground = (GradientDrawable) currentDrawable;
        // Insets are applied before the radii are copied; both need cardBackground to be set.
        updateLayerInsets();
        syncCornerRadiiFromBackground();
    }

    /**
     * Without a theme, the attributes are read unthemed; otherwise they are styled with no default
     * attribute or style.
     */
    private static TypedArray obtainCardAttributes(Resources resources, Resources.Theme theme,
                                               AttributeSet attributeSet, int[] attrs) {
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, attrs);
        }

        return theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    /**
     * Copies the single radius the GradientDrawable reports into all four slots, so per-corner
     * radii from XML are not reflected here.
     */
    private void syncCornerRadiiFromBackground() {
        if (cardBackground == null) {
            return;
        }

        for (int i = 0; i < cornerRadii.length; i++) {
            cornerRadii[i] = cardBackground.getCornerRadius();
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        return layerDrawable.getPadding(padding);
    }

    /**
     * All drawing, including the divider alpha and the optional clip, happens in drawBackground.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void draw(Canvas canvas) {
        drawBackground(canvas);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        layerDrawable.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(int alpha) {
        layerDrawable.setAlpha(alpha);
    }

    @Override
    public void setDither(boolean dither) {
        layerDrawable.setDither(dither);
    }

    @Override
    public int getOpacity() {
        return layerDrawable.getOpacity();
    }

    @Override
    public int getAlpha() {
        return layerDrawable.getAlpha();
    }

    @Override
    public boolean onLayoutDirectionChanged(int layoutDirection) {
        return layerDrawable.onLayoutDirectionChanged(layoutDirection);
    }

    @Override
    public int getIntrinsicWidth() {
        return layerDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return layerDrawable.getIntrinsicHeight();
    }

    /**
     * The LayerDrawable places each layer inside these bounds using its start and end insets.
     */
    @Override
    public void onBoundsChange(Rect bounds) {
        layerDrawable.setBounds(bounds);
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        layerDrawable.applyTheme(theme);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return layerDrawable.setVisible(visible, restart);
    }

    @Override
    public int getChangingConfigurations() {
        return layerDrawable.getChangingConfigurations();
    }

    @Override
    public boolean isStateful() {
        return layerDrawable.isStateful();
    }

    @Override
    public boolean hasFocusStateSpecified() {
        return layerDrawable.hasFocusStateSpecified();
    }

    @Override
    public boolean canApplyTheme() {
        return layerDrawable.canApplyTheme();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        layerDrawable.setTintMode(tintMode);
    }

    @Override
    public void setTintBlendMode(BlendMode blendMode) {
        layerDrawable.setTintBlendMode(blendMode);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        layerDrawable.setTintList(tint);
    }

    @Override
    public void setHotspot(float x, float y) {
        layerDrawable.setHotspot(x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        layerDrawable.setHotspotBounds(left, top, right, bottom);
    }

    /**
     * Drawable.onStateChange is protected, so it is called through reflection on the LayerDrawable
     * class. Any non-Boolean result, such as null from a failed call, is reported as no change.
     */
    @Override
    public boolean onStateChange(int[] state) {
        Object result = HwReflectUtil.callMethod(layerDrawable, "onStateChange",
                new Class[]{int[].class}, new Object[]{state}, LayerDrawable.class);
        HnLogger.info(TAG, "onStateChange = " + result);

        if (result instanceof Boolean) {
            return (boolean) result;
        }

        return false;
    }

    /**
     * The outline follows the rounded background shape rather than the full layer bounds, so it
     * matches the card corners.
     */
    @Override
    public void getOutline(Outline outline) {
        if (cardBackground != null) {
            cardBackground.getOutline(outline);
        } else {
            super.getOutline(outline);
        }
    }

    @Override
    public boolean isAutoMirrored() {
        return layerDrawable.isAutoMirrored();
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        layerDrawable.setAutoMirrored(mirrored);
    }

    /**
     * Invalidates the delegate and also this drawable's own callback, so the host view redraws.
     */
    @Override
    public void invalidateSelf() {
        layerDrawable.invalidateSelf();
        super.invalidateSelf();
    }

    /**
     * Re-reads both layer references after mutating so later radius, color and bounds changes
     * reach the layers the LayerDrawable now holds. cardBackground keeps its old value if the
     * layer is no longer a GradientDrawable.
     */
    @Override
    public Drawable mutate() {
        layerDrawable.mutate();
        Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(R.id.card_background);
        if (backgroundDrawable instanceof GradientDrawable) {
            cardBackground = (GradientDrawable) backgroundDrawable;
        }

        dividerDrawable = layerDrawable.findDrawableByLayerId(R.id.card_divider);
        return this;
    }

    /**
     * Start and end are resolved from the default locale's layout direction. Example:
     * cardPaddingStart 12, safe start 8 and user start 4 give a background start inset of 24. A
     * missing layer has index -1 and is skipped.
     */
    private void updateLayerInsets() {
        int backgroundIndex = layerDrawable.findIndexByLayerId(R.id.card_background);

        layerDrawable.setLayoutDirection(
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));

        if (backgroundIndex >= 0) {
            layerDrawable.setLayerInsetStart(backgroundIndex,
                    cardPaddingStart + safeInsetStartOffset + insetStartOffsetByUser);
            layerDrawable.setLayerInsetEnd(backgroundIndex,
                    cardPaddingEnd + safeInsetEndOffset + insetEndOffsetByUser);
        }

        int dividerIndex = layerDrawable.findIndexByLayerId(R.id.card_divider);

        if (dividerIndex >= 0) {
            layerDrawable.setLayerInsetStart(dividerIndex,
                    dividerPaddingStart + safeInsetStartOffset + insetStartOffsetByUser);
            layerDrawable.setLayerInsetEnd(dividerIndex,
                    dividerPaddingEnd + safeInsetEndOffset + insetEndOffsetByUser);
        }
    }

    /**
     * Keeps the four cached radii and the background's single radius equal, then redraws.
     */
    private void setUniformCornerRadius(float radius) {
        cornerRadii[0] = radius;
        cornerRadii[1] = radius;
        cornerRadii[2] = radius;
        cornerRadii[3] = radius;

        if (cardBackground != null) {
            cardBackground.setCornerRadius(radius);
        }

        invalidateSelf();
    }

    /**
     * Returns a fresh four-value array in cornerRadii order for use as an animation target. Type 2
     * and unknown types give square corners.
     */
    private float[] getCornerRadiiForType(int cardType) {
        switch (cardType) {
            case 0:
                // all corners rounded
                return new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            case 1:
                // top corners rounded
                return new float[]{cornerRadius, cornerRadius, 0, 0};
            case 3:
                // bottom corners rounded
                return new float[]{0, 0, cornerRadius, cornerRadius};
            case 2:
                return new float[]{0, 0, 0, 0};
            default:
                break;
        }
        return new float[]{0, 0, 0, 0};
    }

    /**
     * An unknown type leaves the radii untouched but is still stored, so drawBackground hides the
     * divider for it.
     */
    private void applyCardType(int cardType) {
        switch (cardType) {
            case 0:
                setUniformCornerRadius(cornerRadius);
                break;
            case 1:
                setCornerRadii(cornerRadius, cornerRadius, 0, 0);
                break;
            case 3:
                setCornerRadii(0, 0, cornerRadius, cornerRadius);
                break;
            case 2:
                setCornerRadii(0, 0, 0, 0);
                break;
            default:
                break;
        }
        this.cardType = cardType;
    }

    /**
     * Sets child bounds directly from the layer bounds and insets, changing only left and right
     * and keeping each child's top and bottom. In RTL, the end inset applies on the left. Example:
     * bounds 0 to 1080 with start 24 and end 16 give 24 to 1064 in LTR and 16 to 1056 in RTL.
     */
    private void updateLayerBounds() {
        if (layerDrawable == null) {
            return;
        }

        Rect layerBounds = layerDrawable.getBounds();
        int backgroundIndex = layerDrawable.findIndexByLayerId(R.id.card_background);
        if (backgroundIndex >= 0 && cardBackground != null) {
            Rect currentBounds = cardBackground.getBounds();
            if (layerDrawable.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                cardBackground.setBounds(
                        layerBounds.left + layerDrawable.getLayerInsetStart(backgroundIndex),
                        currentBounds.top,
                        layerBounds.right - layerDrawable.getLayerInsetEnd(backgroundIndex),
                        currentBounds.bottom);
            } else {
                cardBackground.setBounds(
                        layerBounds.left + layerDrawable.getLayerInsetEnd(backgroundIndex),
                        currentBounds.top,
                        layerBounds.right - layerDrawable.getLayerInsetStart(backgroundIndex),
                        currentBounds.bottom);
            }
        }

        int dividerIndex = layerDrawable.findIndexByLayerId(R.id.card_divider);
        if (dividerIndex >= 0 && dividerDrawable != null) {
            Rect currentDividerBounds = dividerDrawable.getBounds();
            if (layerDrawable.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                dividerDrawable.setBounds(
                        layerBounds.left + layerDrawable.getLayerInsetStart(dividerIndex),
                        currentDividerBounds.top,
                        layerBounds.right - layerDrawable.getLayerInsetEnd(dividerIndex),
                        currentDividerBounds.bottom);
            } else {
                dividerDrawable.setBounds(
                        layerBounds.left + layerDrawable.getLayerInsetEnd(dividerIndex),
                        currentDividerBounds.top,
                        layerBounds.right - layerDrawable.getLayerInsetStart(dividerIndex),
                        currentDividerBounds.bottom);
            }
        }
    }

    /**
     * Shows the divider once per dividerVisible request, then clears the flag, so later bottom
     * clips hide it until clipRoundRect asks again.
     */
    private void updateDividerAlpha() {
        if (dividerVisible) {
            dividerDrawable.setAlpha(ALPHA_OPAQUE);
            dividerVisible = false;
        } else {
            dividerDrawable.setAlpha(ALPHA_TRANSPARENT);
        }
    }

    /**
     * Negative divider paddings keep the current values, but the user offsets are always replaced.
     * Insets are recomputed and pushed to the child bounds before the card type rewrites the
     * corner radii.
     */
    public void setCardBackground(int cardType, int dividerPaddingStart, int dividerPaddingEnd,
                                  int insetStartOffsetByUser, int insetEndOffsetByUser) {
        this.dividerPaddingStart = dividerPaddingStart < 0
                ? this.dividerPaddingStart : dividerPaddingStart;
        this.dividerPaddingEnd = dividerPaddingEnd < 0
                ? this.dividerPaddingEnd : dividerPaddingEnd;
        this.insetStartOffsetByUser = insetStartOffsetByUser;
        this.insetEndOffsetByUser = insetEndOffsetByUser;
        updateLayerInsets();
        updateLayerBounds();
        applyCardType(cardType);
    }

    /**
     * Only stores the values; they take effect the next time insets are recomputed, for example by
     * setCardBackground or applySafeInsetOffset.
     */
    public void setCardPadding(int paddingStart, int paddingEnd) {
        this.cardPaddingStart = paddingStart < 0 ? this.cardPaddingStart : paddingStart;
        this.cardPaddingEnd = paddingEnd < 0 ? this.cardPaddingEnd : paddingEnd;
    }

    public int getInsetStartOffsetByUser() {
        return insetStartOffsetByUser;
    }

    public int getInsetEndOffsetByUser() {
        return insetEndOffsetByUser;
    }

    /**
     * Mutates first so the color change does not reach other drawables that share the same
     * constant state.
     */
    public void setDividerColor(int color) {
        if (dividerDrawable != null && dividerDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) dividerDrawable.mutate();
            gradientDrawable.setColor(color);
        }
    }

    public HnCardDrawable() {
    }

    public boolean isNeedPostCacheToAware() {
        return false;
    }

    public void setCardType(int cardType) {
        applyCardType(cardType);
    }

    public int getCardType() {
        return cardType;
    }

    public void initBlurSwitch(HnBlurSwitch blurSwitch) {
        this.blurSwitch = blurSwitch;
    }

    /**
     * Animates the cornerRadii property from the current radii to the target type's radii through
     * the four-argument setCornerRadii. It does not change cardType itself.
     */
    public ObjectAnimator getReleaseCornerAnim(int type) {
        return ObjectAnimator.ofMultiFloat(this, "cornerRadii",
                new float[][]{cornerRadii, getCornerRadiiForType(type)});
    }

    public ObjectAnimator getSelectCornerAnim(int type) {
        return ObjectAnimator.ofMultiFloat(this, "cornerRadii",
                new float[][]{cornerRadii, getCornerRadiiForType(type)});
    }

    /**
     * The divider alpha is reset from the card type on every draw. Without a pending clip, the
     * whole layer is drawn and the background bounds become the blur outline.
     */
    private void drawBackground(Canvas canvas) {
        if (layerDrawable == null) {
            HnLogger.error(TAG, "drawBackground failed background drawable is null");
            return;
        }

        // the divider is only shown for card types 1 and 2
        if (cardType == 1 || cardType == 2) {
            dividerDrawable.setAlpha(ALPHA_OPAQUE);
        } else {
            dividerDrawable.setAlpha(ALPHA_TRANSPARENT);
        }

        if (!clipEnabled) {
            if (blurSwitch != null) {
                Rect currentBounds = cardBackground.getBounds();
                blurSwitch.setBlurOutLine(currentBounds.left, currentBounds.top,
                        currentBounds.right, currentBounds.bottom);
            }
            layerDrawable.draw(canvas);
            return;
        }

        canvas.save();

        // Path radii are x/y pairs from top-left clockwise, so only the bottom two corners of the
        // clip are rounded.
        float[] radii = new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius};
        Rect currentBounds = cardBackground.getBounds();

        // Default clip: from the background top down to top + clipOffset.
        clipBounds.set(currentBounds.left, currentBounds.top, currentBounds.right,
                currentBounds.top + clipOffset);
        // Bottom clip example: top 0, bottom 200, radius 16 and offset 10 give a clip bottom of
        // 206. updateDividerAlpha then overrides the per-type divider alpha for this frame.
        if (bottomClipPending) {
            clipBounds.set(currentBounds.left, currentBounds.top, currentBounds.right,
                    currentBounds.bottom + cornerRadius - clipOffset);
            bottomClipPending = false;
            updateDividerAlpha();
        } else {
            // A clip shorter than the radius is raised by the difference so its rounded corners
            // still fit. With offset 10 and radius 16, the clip spans -6 to 10.
            if (clipOffset < cornerRadius) {
                clipBounds.set(currentBounds.left, currentBounds.top - (cornerRadius - clipOffset),
                        currentBounds.right, currentBounds.top + clipOffset);
            }
        }

        clipPath.addRoundRect(clipBounds, radii, Path.Direction.CW);
        canvas.clipPath(clipPath);
        if (blurSwitch != null) {
            blurSwitch.setBlurOutLine(clipPath);
        }
        // The path is reset and the flag cleared so the next frame is unclipped unless
        // clipRoundRect is called again.
        clipPath.reset();
        clipEnabled = false;

        layerDrawable.draw(canvas);

        // Matches the save above, undoing the clip before anything else is drawn on this canvas.
        canvas.restore();
    }

    /**
     * Stores a one-shot clip request and invalidates so drawBackground applies it on the next
     * frame.
     */
    public void clipRoundRect(int offset, boolean bottomClipPending, boolean dividerVisible) {
        clipEnabled = true;
        clipOffset = offset;
        this.bottomClipPending = bottomClipPending;
        this.dividerVisible = dividerVisible;
        invalidateSelf();
    }

    /**
     * Also serves as the animator setter for cornerRadii. GradientDrawable takes x/y pairs
     * clockwise from top-left, so each radius is written twice.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void setCornerRadii(float topStartRadius, float topEndRadius,
                               float bottomEndRadius, float bottomStartRadius) {
        cornerRadii[0] = topStartRadius;
        cornerRadii[1] = topEndRadius;
        cornerRadii[2] = bottomEndRadius;
        cornerRadii[3] = bottomStartRadius;

        if (cardBackground != null) {
            cardBackground.setCornerRadii(new float[]{topStartRadius, topStartRadius,
                    topEndRadius, topEndRadius, bottomEndRadius, bottomEndRadius, bottomStartRadius,
                    bottomStartRadius});
        }

        invalidateSelf();
    }

    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }

    /**
     * Unlike the two setters below, this applies the offsets immediately by recomputing insets and
     * child bounds and then redrawing.
     */
    @Override
    public void applySafeInsetOffset(int startOffset, int endOffset) {
        HnLogger.info(TAG, "StartOffset = " + startOffset + " EndOffset = " + endOffset);
        this.safeInsetStartOffset = startOffset;
        this.safeInsetEndOffset = endOffset;
        updateLayerInsets();
        updateLayerBounds();
        invalidateSelf();
    }

    /**
     * Only stores the value; insets are not recomputed here.
     */
    public void setSafeInsetEndOffset(int safeInsetEndOffset) {
        this.safeInsetEndOffset = safeInsetEndOffset;
    }

    /**
     * Only stores the value; insets are not recomputed here.
     */
    public void setSafeInsetStartOffset(int safeInsetStartOffset) {
        this.safeInsetStartOffset = safeInsetStartOffset;
    }

    /**
     * Drawable callback calls from the child layers are forwarded to the LayerDrawable.
     */
    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
        layerDrawable.scheduleDrawable(drawable, runnable, l);
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        layerDrawable.unscheduleDrawable(drawable, runnable);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        layerDrawable.invalidateDrawable(drawable);
    }

    @Override
    public void jumpToCurrentState() {
        layerDrawable.jumpToCurrentState();
    }
}
