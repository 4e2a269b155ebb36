/*
 * Draws and positions a floating bubble whose arrow points at an anchor view or an explicit anchor
 * point, inside a FrameLayout that hosts inflated title, message, image and button content. A full
 * pass (updateBubbleLayout) refreshes the reflected deco region, then updateAnchorInfo reads
 * display size, rotation, anchor center and container size, updateSafeInsetRect rotates the safe
 * insets, the arrow direction is resolved, and updateLayoutSize measures the bubble within the
 * room beside the anchor. updateBubbleShowParams then builds roundedBubblePath and fills the
 * public offset fields mBubbleOffsetX, mBubblePopOffsetX and mBubbleOffsetY. These steps share
 * containerSize, safeInsetsAdjusted, arrowOffset and the arrowShift and arrowOnEdge state, which
 * resetArrowState clears after each positioning so nothing carries into the next pass. onDraw
 * paints the shadow and the fill of that one path, and four value animators scale and fade the
 * bubble for show and dismiss.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import com.hihonor.uikit.hwcommon.utils.HwWidgetInstantiator;

import interpolator.DampingInterpolator;

import brarovio.BraroVioParameters;
import brarovio.ParameterException;

/**
 * Layout container of a bubble, drawing the bubble background with an arrow
 * that points to the anchor, and running the show and dismiss animations.
 */
public class HnBubbleFrameLayout extends FrameLayout implements HnBubbleStyle {
    private static final String TAG = "HnBubbleFrameLayout";
    private static final String KEY_ARROW_POSITION = "arrow_position";
    private static final String KEY_INSTANCE_STATE = "instanceState";
    private static final String METHOD_GET_DISPLAY_DECO_MODE = "getDisplayDecoMode";
    private static final String METHOD_GET_DISPLAY_MODE = "getDisplayMode";
    private static final String METHOD_GET_DECO_REGION = "getDecoRegion";
    private static final String METHOD_GET_DECO_SAFE_INSET = "getDecoSafeInset";
    private static final String CLASS_DISPLAY_DECO_REGION_EX = "com.hihonor.android.view.DisplayDecoRegionEx";
    private static final String CLASS_LAYOUT_PARAMS_EX = "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";
    private static final String CLASS_FOLD_SCREEN_MANAGER_EX = "com.hihonor.android.fsm.HwFoldScreenManagerEx";
    private static final String METHOD_GET_DISPLAY_DECO_REGION = "getDisplayDecoRegion";
    private static final String METHOD_IS_VERTICAL_INWARD_FOLD = "isVerticalInwardFoldDevice";
    /**
     * mLayoutId packs three fields that inflateBubbleLayout splits with these masks: bits 8 to 11
     * give the layout style, bits 4 to 7 the color type and bits 0 to 3 the index into LAYOUTS;
     * for example 0x211 yields style 512, color type 16 and index 1.
     */
    private static final int LAYOUT_STYLE_MASK = 0xf00;
    private static final int COLOR_MASK = 0xf0;
    private static final int INDEX_MASK = 0xf;
    private static final int STYLE_256 = 256;
    private static final int STYLE_512 = 512;
    private static final int STYLE_768 = 768;
    private static final int COLOR_NONE = 0;
    private static final int COLOR_DARK = 16;
    private static final int COLOR_TRANSLUCENT = 32;
    /**
     * Used by getColumnSuggestWidth: a wide container (width over height above this ratio) with
     * exactly COLUMN_COUNT_LIMIT columns and style 768 gets a fixed three-column width instead of
     * the column system suggestion.
     */
    private static final float COLUMN_RATIO_LIMIT = 1.33f;
    private static final int COLUMN_COUNT_LIMIT = 8;
    private static final int COLUMN_TYPE_BUBBLE = 16;
    /**
     * Full and reduced fill alpha on the 0 to 255 scale; setBubbleAlpha scales one of them by the
     * animated factor, picking 229 only for the COLOR_TRANSLUCENT color type.
     */
    private static final int ALPHA_OPAQUE = 255;
    private static final int ALPHA_TRANSLUCENT = 229;
    /**
     * Bit position of the alpha byte in an ARGB int, used both to extract the shadow alpha and to
     * put a scaled alpha back.
     */
    private static final int SHADOW_COLOR_ALPHA_OFFSET = 24;
    private static final int DEFAULT_SHADOW_LEVEL = 2;
    /**
     * Column indexes inside a row of BLUR_CONFIG or SOLID_CONFIG: the row is chosen by shadow
     * level, and these pick its Y offset (dp), elevation (dp) and color resource.
     */
    private static final int SHADOW_INDEX_OFFSET_Y = 0;
    private static final int SHADOW_INDEX_ELEVATION = 1;
    private static final int SHADOW_INDEX_COLOR = 2;
    private static final int SHADOW_TYPE_SOLID = 1;
    /**
     * Containers at least this tall in dp make updateArrowDirectionAuto choose the vertical side
     * by thirds of the height instead of by free space.
     */
    private static final int LARGE_CONTAINER_HEIGHT_DP = 480;
    /**
     * Stiffness and damping handed to DampingInterpolator; the show animators take their duration
     * from that interpolator rather than from the loaded parameters.
     */
    private static final float SPRING_STIFFNESS = 600.0f;
    private static final float SPRING_DAMPING = 36.0f;
    private static final int INVALID_ID = -1;

    /**
     * Anchor bounds in window coordinates, refreshed by updateAnchorInfo; an empty rect when no
     * anchor view is set, which makes every anchor edge read as 0.
     */
    public RectF mAnchorRectF;
    public View mAnchorView;
    /**
     * Dismiss duration, taken from the loaded longDuration parameter; stays 0 when parameter
     * loading fails before it is assigned.
     */
    public int mAnimDuration;
    public int mAnimShowDuration;
    /**
     * Bubble x as seen by the layout direction: equal to mBubblePopOffsetX in LTR and mirrored
     * against containerSize[0] in RTL.
     */
    public int mBubbleOffsetX;
    public int mBubbleOffsetY;
    /**
     * Bubble x in plain left-to-right coordinates; applyBubblePosition and
     * requestUpdateWithoutPost pass this one to setX.
     */
    public int mBubblePopOffsetX;
    public FrameLayout mDecorView;
    /**
     * Snapshot of the measured height taken in updateBubbleShowParams; the path, pivot and offset
     * math all read these snapshots, so they stay 0 until the first measure.
     */
    public int mHeight;
    /**
     * Caller-supplied orientation, used instead of the rotation-based check only when
     * mWhetherUserSetPortrait is true.
     */
    public boolean mIsPortraitFromUser;
    public boolean mIsRtlLayoutFromUser;
    public boolean mIsShadowEnabled;
    public boolean mIsSupportRtl;
    public int mShadowElevation;
    public int mShadowOffsetX;
    public int mShadowOffsetY;
    public boolean mWhetherUserSetPortrait;
    public boolean mWhetherUserSetRtl;
    public int mWidth;
    /**
     * When false, show and dismiss jump their animators straight to the end values instead of
     * running them.
     */
    public boolean mIsShowAnim = true;
    /**
     * Packed layout selector read by inflateBubbleLayout; INVALID_ID leaves the bubble without
     * inflated content.
     */
    public int mLayoutId = INVALID_ID;

    private int verticalArrowWidth;
    private int horizontalArrowWidth;
    private int defaultArrowHeight;
    /**
     * Bubble body rectangle inside the view, set by updateBubbleEdges; the side that carries the
     * arrow is inset by defaultArrowHeight so the arrow fits between the body and the view edge.
     */
    private int bubbleLeft;
    private int bubbleTop;
    private int bubbleRight;
    private int bubbleBottom;
    private int bubbleColor;
    private int columnCount;
    private int singleColumnWidth;
    private int gutter;
    private float columnRatio;
    private Paint fillPaint;
    private Path arrowPath;
    /**
     * True while configureColumn has supplied a width, height and density; updateColumnConfig then
     * configures the column system with columnWidth, columnHeight and density instead of the
     * context.
     */
    private boolean configuredByUser;
    /**
     * Column-system inputs kept from configureColumn; only read while configuredByUser is true.
     */
    private int columnWidth;
    private int columnHeight;
    private float density;
    private boolean columnEnabled;
    private HwColumnSystem columnSystem;
    private Context context;
    private int bubbleRadius;

    /**
     * Arrow geometry for the TOP and BOTTOM edges: X values are added to the arrow start position
     * along the edge and Y values are distances beyond the body edge, up for TOP and down for
     * BOTTOM.
     */
    private int vBezierCtrlX1;
    private int vBezierCtrlY1;
    private int vBezierCtrlX2;
    private int vBezierCtrlY2;
    private int vBezierCtrlX3;
    private int vBezierCtrlY3;
    private int vBezierTgtX1;
    private int vBezierTgtY1;
    private int vBezierTgtX2;
    private int vBezierTgtY2;
    private int vBezierTgtX3;
    private int vBezierTgtY3;
    private int vBezierTgtX4;
    private int vBezierTgtY4;
    private int vBezierTgtX5;
    private int vBezierTgtY5;

    /**
     * Arrow geometry for the LEFT and RIGHT edges: X values are distances beyond the body edge and
     * Y values are added to the arrow start position along the edge.
     */
    private int hBezierCtrlX1;
    private int hBezierCtrlY1;
    private int hBezierCtrlX2;
    private int hBezierCtrlY2;
    private int hBezierCtrlX3;
    private int hBezierCtrlY3;
    private int hBezierTgtX1;
    private int hBezierTgtY1;
    private int hBezierTgtX2;
    private int hBezierTgtY2;
    private int hBezierTgtX3;
    private int hBezierTgtY3;
    private int hBezierTgtX4;
    private int hBezierTgtY4;
    private int hBezierTgtX5;
    private int hBezierTgtY5;

    /**
     * Geometry of the skewed arrow drawn at a body corner when arrowOnEdge is set; X values are
     * mirrored for the end corner and Y values flipped for the top edge.
     */
    private int sBezierCtrlX1;
    private int sBezierCtrlY1;
    private int sBezierCtrlX2;
    private int sBezierCtrlY2;
    private int sBezierCtrlX3;
    private int sBezierCtrlY3;
    private int sBezierTgtX1;
    private int sBezierTgtY1;
    private int sBezierTgtX2;
    private int sBezierTgtY2;
    private int sBezierTgtX3;
    private int sBezierTgtY3;
    private int sBezierTgtX4;
    private int sBezierTgtY4;
    private int sBezierTgtX5;
    private int sBezierTgtY5;

    /**
     * Extra margin kept between a moved arrow and the rounded corner; getArrowAvailableOffset
     * subtracts it together with bubbleRadius.
     */
    private int arrowOffsetLimit;
    /**
     * Distances from the container sides, after safe insets, that bound the anchor ranges used to
     * pick a corner arrow or a LEFT or RIGHT arrow; callers may override both through the setters.
     */
    private int skewArrowThreshold;
    private int horizontalArrowThreshold;
    private int arrowWidth;
    /**
     * Safe insets read once from HwDisplaySizeUtil at construction; copied into safeInsetsRaw.
     */
    private Rect displaySafeInsets;
    /**
     * Caller-supplied insets that replace the rotated display insets while safeInsetsSet is true
     * and this rect is non-null.
     */
    private Rect safeInsetsOverride;
    /**
     * Direction as requested (may be AUTO, START or END); arrowDirection holds the resolved LEFT,
     * TOP, RIGHT or BOTTOM that drawing and padding use.
     */
    private HnBubbleStyle.ArrowDirection arrowDirectionSetting;
    /**
     * Gap between the anchor and the arrow tip, added or subtracted in every bubble position
     * formula.
     */
    private int arrowPointSpace;
    /**
     * Minimum distance kept between the bubble and each container side, on top of the safe insets.
     */
    private int bubbleEdgeSpace;
    /**
     * Amount the bubble is moved so it stays inside the container while the arrow keeps pointing
     * at the anchor; set by adjustArrowForContent or adjustArrowOffset and cleared by
     * resetArrowState.
     */
    private int arrowShiftX;
    private int arrowShiftY;
    /**
     * Both arrays are ordered left, top, right, bottom; the raw one is in display orientation and
     * the adjusted one is rotated to the current screen rotation and used by all layout math.
     */
    private int[] safeInsetsRaw;
    private int[] safeInsetsAdjusted;
    /**
     * Usable container width and height in pixels, from updateContainerBounds.
     */
    private int[] containerSize;
    /**
     * Resolved orientation for the current pass: the caller value when one was set, otherwise
     * derived from screenRotation.
     */
    private boolean portraitFlag;
    private int displayWidth;
    private int displayHeight;
    private int screenRotation;
    /**
     * Point the arrow tip must reach: the explicit anchor location when set, otherwise the center
     * of mAnchorRectF.
     */
    private int anchorCenterX;
    private int anchorCenterY;
    private ValueAnimator showAnimator;
    private ValueAnimator showAlphaAnimator;
    private ValueAnimator dismissAnimator;
    private ValueAnimator dismissAlphaAnimator;
    private float alphaFrom;
    private float alphaTo;
    private float scaleFrom;
    private float scaleTo;
    private int longDuration;
    private Interpolator scaleExitInterpolator;
    private Interpolator alphaExitInterpolator;
    /**
     * Offset of the drawn arrow from the body center along its edge, used by the path and by the
     * pivot; positive moves right or down.
     */
    private int arrowOffset;
    /**
     * Requested offset; the attribute default Integer.MAX_VALUE exceeds any available offset, so
     * layoutArrowAndBubble falls into automatic placement through adjustArrowOffset until a caller
     * sets a value.
     */
    private int arrowOffsetSetting;
    /**
     * When non-zero, layoutArrowAndBubble replaces arrowOffsetSetting with this fraction of the
     * available offset on every pass.
     */
    private float arrowOffsetRatio;
    private boolean arrowVertical;
    /**
     * True after setAnchorLocation; anchorX and anchorY then replace the anchor view edges in
     * sizing and positioning until setAnchorView clears it.
     */
    private boolean anchorLocationSet;
    /**
     * Set only by setBlurGrade; when true, setViewBlurEnable skips applying the default mask color
     * to the blur switch.
     */
    private boolean blurSwitchCreated = false;
    private int shadowColor;
    private int shadowBaseType;
    private int shadowLevel;
    private boolean arrowInCenter;
    /**
     * Combined rounded body plus arrow; shared by onDraw, the outline provider and getBubblePath,
     * and replaced by a new Path on every rebuild.
     */
    private Path roundedBubblePath;
    private HwTextView bubbleTitleView;
    private HwTextView bubbleMessageView;
    private HwImageView cancelButtonView;
    private HwImageView bubbleImageView;
    /**
     * Style bits of mLayoutId (256, 512 or 768 in the shown checks); steers button width
     * splitting, compensate heights and the wide-screen column width.
     */
    private int layoutStyle;
    /**
     * Spacer views that updateButtonContainerHeight sizes to center text and buttons beside a
     * taller image; null when the inflated layout lacks them.
     */
    private View centerCompensateView;
    private View buttonCompensateView;
    private LinearLayout textButtonContainer;
    private HwButton firstButton;
    private HwButton secondButton;
    /**
     * Pixels added on each side of the cancel button hit rectangle.
     */
    private int hotRectPlus;
    private LinearLayout buttonContainer;
    private int verticalMinWidth;
    private int horizontalMinWidth;
    private int minHeight;
    private int thresholdHeight;
    private boolean rtlLayout;
    /**
     * Color bits of mLayoutId; selects the bubble color, the fill alpha level and the default
     * message color.
     */
    private int layoutColorType;
    private int layoutIndex;
    private int shadowStartColor;
    private int clickEffectColor;
    /**
     * Alpha byte of shadowColor, kept so setBubbleAlpha can scale it during fades.
     */
    private int shadowAlpha;
    /**
     * Starts as BOTTOM, so an AUTO setting draws a bottom arrow until the first update resolves
     * the direction.
     */
    private HnBubbleStyle.ArrowDirection arrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
    /**
     * Display cutout mode compared against WindowManager.LayoutParams constants; overwritten from
     * the Activity window whenever getDisplayHeight runs with an Activity context.
     */
    private int cutoutMode = 0;
    /**
     * Size settings where -1 means unset; any parent size other than -1 switches the container to
     * the given size and disables safe insets.
     */
    private int minWidthSetting = -1;
    private int minHeightSetting = -1;
    private int parentWidthSetting = -1;
    private int parentHeightSetting = -1;
    private int maxWidthSetting = -1;
    private int defaultWidthSetting = -1;
    /**
     * Explicit anchor point in window coordinates, read only while anchorLocationSet is true
     * (layoutPopupBubble checks anchorY against -1 instead).
     */
    private int anchorX = -1;
    private int anchorY = -1;
    /**
     * Room beside the anchor computed by updateLayoutSize; values of 0 or below mean no limit in
     * clampWidth and clampHeight.
     */
    private int arrowMaxWidth = -1;
    private int arrowMaxHeight = -1;
    /**
     * Caller offsets added to every computed bubble position; they are not mirrored in RTL.
     */
    private int bubbleOffsetXSetting = 0;
    private int bubbleOffsetYSetting = 0;
    /**
     * When true, updateContainerBounds uses the window width and height as they are, without the
     * orientation swap or cutout subtraction.
     */
    private boolean configChangeRebuild = false;
    /**
     * Corner-arrow state: arrowOnEdge selects the skewed arrow at a body corner and
     * arrowAtStartEdge picks the left corner over the right one.
     */
    private boolean arrowOnEdge = false;
    private boolean arrowAtStartEdge = false;
    /**
     * When false, updateSafeInsetRect zeroes all adjusted insets.
     */
    private boolean applySafeInsets = true;
    /**
     * Set by setSafeInsets; stays true even if a later call passes null.
     */
    private boolean safeInsetsSet = false;
    /**
     * Porter-Duff mode used by blendColors to mix clickEffectColor into the bubble color for the
     * pressed state.
     */
    private PorterDuff.Mode colorBlendMode = PorterDuff.Mode.SRC_OVER;
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // -1 means no grade set-up.
    private int blurGrade = -1;
    private HnBlurSwitch blurSwitch;
    private Path shadowClipPath;
    private boolean blurStatus;
    /**
     * Fill opacity factor used only in blur mode; with its 0 default the fill is invisible there
     * until a caller sets it.
     */
    private float backgroundAlpha = 0.0f;
    /**
     * Results of reflective calls; each is checked with instanceof before use, and a missing value
     * turns fold handling off or reads as an empty deco region.
     */
    private Object decoModeObj;
    private Object windowManagerParams;
    private Object decoRegionObj;
    private Object decoRegionRaw;
    private Object decoSafeInsetObj;
    private WindowManager.LayoutParams windowLayoutParams;
    private float displayDensity;
    private Object foldScreenManager;
    /**
     * Latched by isDecoBlockingTop and isDecoBlockingBottom and cleared inside adjustArrowOffset
     * once the anchor moves back into the horizontal range, so the deco correction can persist
     * across passes.
     */
    private boolean topDecoBlocking = false;
    private boolean bottomDecoBlocking = false;
    private boolean inwardFoldDevice = false;
    private DampingInterpolator showInterpolator;
    /**
     * Set by the caller; an embedded Activity keeps the portrait container shape even when not in
     * portrait.
     */
    private boolean activityEmbedded;

    public HnBubbleFrameLayout(Context context) {
        this(context, null);
    }

    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * Wraps the context with the bubble theme before FrameLayout reads attributes, then sets up
     * paints, paths, the column system, attributes, insets, animators and reflected window helpers
     * in an order where each step finds its inputs ready.
     */
    public HnBubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(
            wrapWithTheme(context, defStyleAttr),
            attrs,
            defStyleAttr
        );
        // Stores the unwrapped constructor context, not the themed one passed to super; resources
        // and reflection helpers elsewhere use this value.
        this.context = context;
        displayDensity = getResources().getDisplayMetrics().density;
        // Paints and paths must exist before readAttributes, because setting a centered arrow or a
        // direction there already rebuilds the bubble path and sets padding.
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        arrowPath = new Path();
        roundedBubblePath = new Path();
        shadowClipPath = new Path();
        columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(COLUMN_TYPE_BUBBLE);
        configuredByUser = false;
        columnSystem.updateConfigation(context);
        setWillNotDraw(false);
        // Fills colors, sizes, shadow values and Bezier offsets; fillPaint takes bubbleColor only
        // after this returns.
        readAttributes(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(bubbleColor);
        shadowPaint.setColor(Color.TRANSPARENT);
        // Initial shadow uses shadowStartColor from resources; setShadowColor, setShadowParams and
        // show replace it with shadowColor later.
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowStartColor);
        // initSafeInsets allocates the inset and container arrays that every layout pass indexes,
        // and initAnimators needs the loaded parameters, so both run before any update call.
        initSafeInsets();
        initAnimators();
        initWindowParams();
    }

    /**
     * Static because it runs inside the super constructor argument, before instance fields exist.
     */
    private static Context wrapWithTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnBubble);
    }

    /**
     * Factory method to instantiate a HnBubbleFrameLayout from a context.
     *
     * @param context The application's environment.
     * @return the created layout, or null if it could not be created.
     */
    public static HnBubbleFrameLayout instantiate(Context context) {
        // Delegates creation to HwWidgetInstantiator with the given arguments and returns null
        // when the created object is not this class.
        Object object = HwWidgetInstantiator.instantiate(context, 1, 1, context, HnBubbleFrameLayout.class, context,
            HnBubbleFrameLayout.class);
        if (object instanceof HnBubbleFrameLayout) {
            return (HnBubbleFrameLayout) object;
        }
        return null;
    }

    /**
     * Builds the path for a corner arrow (arrowOnEdge): any direction other than TOP puts the
     * skewed arrow on the bottom edge, then the arrow subpath is appended to the rounded rectangle
     * from HnCurvatureRoundUtils so fill, shadow and outline share one path. updateBubbleEdges
     * must run first because both pieces read bubbleLeft to bubbleBottom.
     */
    private void updateRoundBubblePath() {
        fillPaint.setColor(bubbleColor);
        arrowPath.reset();
        if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            drawTopBubblePath();
        } else {
            drawBottomBubblePath();
        }
        arrowPath.close();
        // The body rectangle excludes the arrow strip; the arrow subpath is added on top rather
        // than merged.
        RectF rectF = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        Path roundedPath =
            HnCurvatureRoundUtils.getRoundPathWithType(context, null,
                HnCurvatureRoundUtils.getWidgetsRoundType(this), rectF, bubbleRadius);
        roundedBubblePath = roundedPath;
        roundedBubblePath.addPath(arrowPath);
    }

    /**
     * Traces the top arrow from referencePos on the top edge, up through three quadratic curves
     * joined by straight segments, back to referencePos plus vBezierTgtX5; Y values are subtracted
     * from bubbleTop because the arrow rises above the body.
     */
    private void drawTopArrowPath(int referencePos) {
        arrowPath.moveTo(referencePos, bubbleTop);
        arrowPath
            .quadTo(vBezierCtrlX1 + referencePos, bubbleTop, vBezierTgtX1 + referencePos,
                bubbleTop - vBezierTgtY1);
        arrowPath.lineTo(vBezierTgtX2 + referencePos, bubbleTop - vBezierTgtY2);
        arrowPath
            .quadTo(vBezierCtrlX2 + referencePos, bubbleTop - vBezierCtrlY2, vBezierTgtX3 + referencePos,
                bubbleTop - vBezierTgtY3);
        arrowPath.lineTo(vBezierTgtX4 + referencePos, bubbleTop - vBezierTgtY4);
        arrowPath
            .quadTo(vBezierCtrlX3 + referencePos, bubbleTop, referencePos + vBezierTgtX5,
                bubbleTop);
    }

    /**
     * Disables child and padding clipping of the parent so the arrow and
     * the shadow are fully drawn.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // make the parent not clip children.
        ViewParent parent = getParent();
        // Runs on every layout; the arrow and shadow reach outside the bounds set by padding, so
        // the parent must not clip them.
        if (parent instanceof ViewGroup) {
            ViewGroup decor = (ViewGroup) parent;
            decor.setClipChildren(false);
            decor.setClipToPadding(false);
        }
    }

    /**
     * configureColumn
     *
     * @param width the bubble layout Width.
     * @param height the bubble layout height.
     * @param density the bubble layout density.
     */
    public void configureColumn(int width, int height, float density) {
        // All three values must be positive to switch to caller-supplied column metrics; any other
        // input reverts to context metrics, but only when caller metrics were active, so a
        // redundant reset skips the relayout.
        if (width > 0 && height > 0 && density > 0) {
            configuredByUser = true;
            columnWidth = width;
            columnHeight = height;
            this.density = density;
        } else {
            if (!configuredByUser) {
                return;
            }
            configuredByUser = false;
        }
        // Reconfigure first so the relayout below measures with the new column width.
        updateColumnConfig(getContext());
        requestLayoutRecursive((ViewGroup) this);
    }

    /**
     * Points the column system at either the caller metrics or the context; both branches reset
     * the column type because getColumnSuggestWidth reconfigures the same instance.
     */
    private void updateColumnConfig(Context context) {
        if (configuredByUser) {
            columnSystem.setColumnType(COLUMN_TYPE_BUBBLE);
            columnSystem.updateConfigation(context, columnWidth, columnHeight, density);
        } else {
            columnSystem.setColumnType(COLUMN_TYPE_BUBBLE);
            columnSystem.updateConfigation(context);
        }
    }

    /**
     * Walks the tree and requests layout and redraw on leaf views and childless groups only;
     * groups with children get no direct call and rely on requestLayout climbing up from their
     * leaves.
     */
    private void requestLayoutRecursive(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        if (count == 0) {
            // the viewGroup is leaf node.
            viewGroup.requestLayout();
            viewGroup.invalidate();
        } else {
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    requestLayoutRecursive((ViewGroup) child);
                } else if (child != null) {
                    child.requestLayout();
                    child.invalidate();
                }
            }
        }
    }

    /**
     * Refreshes everything later steps read about the screen and the anchor. Rotation must be read
     * before isPortrait, and updateContainerBounds must run last because it uses the display size,
     * portraitFlag and the cutout mode.
     */
    private void updateAnchorInfo() {
        // getDisplayHeight also copies the cutout mode from the Activity window, replacing any
        // value from setCutoutMode.
        displayWidth = getDisplayWidth(context);
        displayHeight = getDisplayHeight(context);
        screenRotation = getScreenRotate(context);
        mAnchorRectF = getViewWindowLocation(mAnchorView);
        rtlLayout = mWhetherUserSetRtl ? mIsRtlLayoutFromUser : isRtlLayout();
        portraitFlag = mWhetherUserSetPortrait ? mIsPortraitFromUser : isPortrait();
        // The cast applies to the sum before the integer halving: anchor left 100.5 and right 301
        // give 401 / 2 = 200.
        anchorCenterX = anchorLocationSet ? anchorX : (int) (mAnchorRectF.right + mAnchorRectF.left) / 2;
        anchorCenterY = anchorLocationSet ? anchorY : (int) (mAnchorRectF.bottom + mAnchorRectF.top) / 2;
        // Reads safeInsetsAdjusted before updateSafeInsetRect runs in the same pass, so it sees
        // the previous pass values, all zero on the first one.
        updateContainerBounds();
    }

    /**
     * Queries the current window insets and, through reflection, the deco region, its safe inset
     * and the deco mode for the anchor view. When no region object is returned it exits early and
     * keeps the values from the previous call.
     */
    private void updateDecoRegion() {
        WindowInsets windowInsets = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getCurrentWindowMetrics().getWindowInsets();
        decoRegionObj = HwReflectUtil.callMethod(windowManagerParams, METHOD_GET_DISPLAY_DECO_REGION,
            new Class[]{WindowInsets.class}, new Object[]{windowInsets}, CLASS_LAYOUT_PARAMS_EX);
        // Without a region object the later getters fall back to an empty rect and mode -1, which
        // turns fold deco handling off.
        if (decoRegionObj == null) {
            return;
        }
        decoRegionRaw = HwReflectUtil.callMethod(decoRegionObj, METHOD_GET_DECO_REGION, null, null,
            CLASS_DISPLAY_DECO_REGION_EX);
        decoSafeInsetObj = HwReflectUtil.callMethod(decoRegionObj, METHOD_GET_DECO_SAFE_INSET, null, null,
            CLASS_DISPLAY_DECO_REGION_EX);
        // Called with a null target, so the method is resolved on the class rather than an
        // instance.
        decoModeObj = HwReflectUtil.callMethod(null, METHOD_GET_DISPLAY_DECO_MODE, new Class[]{View.class},
            new Object[]{mAnchorView}, CLASS_LAYOUT_PARAMS_EX);
        // Only on an active fold deco are the top and bottom safe insets replaced from the live
        // window insets.
        if (isFoldDecoActive() && windowInsets != null) {
            updateSafeInsetsFromWindowInsets(windowInsets);
        }
    }

    /**
     * Overwrites only the top and bottom entries of safeInsetsRaw; left and right keep the values
     * from HwDisplaySizeUtil. The rotation comes from the default display, falling back to
     * ROTATION_0 without a context or window manager.
     */
    private void updateSafeInsetsFromWindowInsets(WindowInsets insets) {
        Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
        Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
        Insets cutoutInsets = insets.getInsets(WindowInsets.Type.displayCutout());
        Insets systemWindowInsets = insets.getSystemWindowInsets();
        int rotation = Surface.ROTATION_0;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            }
        }
        // In ROTATION_0 and ROTATION_180 the top inset also covers the display cutout; in the two
        // landscape rotations only the system window and status bar tops count.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            safeInsetsRaw[1] = Math.max(systemWindowInsets.top, Math.max(statusBarInsets.top, cutoutInsets.top));
            safeInsetsRaw[3] = navigationBarInsets.bottom;
        } else if (rotation == Surface.ROTATION_90) {
            safeInsetsRaw[1] = Math.max(systemWindowInsets.top, statusBarInsets.top);
            safeInsetsRaw[3] = navigationBarInsets.bottom;
        } else if (rotation == Surface.ROTATION_270) {
            safeInsetsRaw[1] = Math.max(systemWindowInsets.top, statusBarInsets.top);
            safeInsetsRaw[3] = navigationBarInsets.bottom;
        }
    }

    /**
     * Reads the styleable attributes with the bubble default style, then plain dimension
     * resources, then the Bezier tables. The direction is applied last because
     * setArrowDirectionInternal picks arrowWidth from the arrow widths and sets padding from
     * defaultArrowHeight, which must be loaded by then.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HnBubble, defStyleAttr,
            R.style.Widget_Magic_HnBubble);
        final Resources res = getResources();
        shadowStartColor = res.getColor(R.color.shadow_paint_start_color);
        density = res.getDisplayMetrics().density;
        int direction = ta.getInt(R.styleable.HnBubble_hnArrowDirection,
            HnBubbleStyle.ArrowDirection.AUTO.value);
        arrowDirectionSetting = HnBubbleStyle.ArrowDirection.getDirection(direction);
        // Integer.MAX_VALUE is the unset marker: it exceeds any available offset, so automatic
        // offset placement applies.
        arrowOffsetSetting = ta.getDimensionPixelOffset(R.styleable.HnBubble_hnArrowOffset, Integer.MAX_VALUE);
        arrowOffsetRatio = ta.getFloat(R.styleable.HnBubble_hnArrowOffsetRatio, 0);
        bubbleColor = ta.getColor(R.styleable.HnBubble_hnBubbleColor,
            res.getColor(R.color.magic_color_tooltips_bg));
        maxWidthSetting = ta.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleMaxWidth, -1);
        defaultWidthSetting = ta.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleDefaultWidth, -1);
        arrowInCenter = ta.getBoolean(R.styleable.HnBubble_hnArrowInCenter, false);
        arrowPointSpace = ta.getDimensionPixelSize(R.styleable.HnBubble_hnArrowPointSpace, res.getDimensionPixelSize(R.dimen.hnbubble_arrow_point_space));
        if (arrowInCenter) {
            setArrowOffset(0);
        }
        columnEnabled = ta.getBoolean(R.styleable.HnBubble_hnColumnEnabled, true);
        mIsSupportRtl = ta.getBoolean(R.styleable.HnBubble_hnSupportRTL, true);

        mIsShadowEnabled = ta.getBoolean(R.styleable.HnBubble_hnShadowEnabled, true);
        shadowLevel = ta.getInt(R.styleable.HnBubble_hnShadowLevel, DEFAULT_SHADOW_LEVEL);
        shadowBaseType = ta.getInt(R.styleable.HnBubble_hnShadowBaseType, 0);
        // Elevation and Y offset default to the BLUR_CONFIG row for DEFAULT_SHADOW_LEVEL,
        // converted from dp without rounding.
        mShadowElevation = ta.getDimensionPixelOffset(R.styleable.HnBubble_hnShadowElevation, dpToPxOffset(BLUR_CONFIG[DEFAULT_SHADOW_LEVEL][SHADOW_INDEX_ELEVATION], density));
        mShadowOffsetX = ta.getDimensionPixelOffset(R.styleable.HnBubble_hnShadowOffsetX, 0);
        mShadowOffsetY = ta.getDimensionPixelOffset(R.styleable.HnBubble_hnShadowOffsetY, dpToPxOffset(BLUR_CONFIG[DEFAULT_SHADOW_LEVEL][SHADOW_INDEX_OFFSET_Y], density));
        shadowColor = ta.getColor(R.styleable.HnBubble_hnShadowColor,
            res.getColor(BLUR_CONFIG[DEFAULT_SHADOW_LEVEL][SHADOW_INDEX_COLOR]));
        // Arithmetic shift keeps the sign: 0x33000000 gives 51 while 0xCC000000 gives -52;
        // setBubbleAlpha masks with 255 before scaling, turning -52 back into 204.
        shadowAlpha = shadowColor >> SHADOW_COLOR_ALPHA_OFFSET;

        // The plain resource reads below do not need the typed array, so it is released here.
        ta.recycle();

        bubbleRadius = res.getDimensionPixelOffset(R.dimen.hnbubble_bubble_radius);
        arrowOffsetLimit = res.getDimensionPixelSize(R.dimen.hnbubble_arrow_offset_limit_value);
        skewArrowThreshold = res.getDimensionPixelSize(R.dimen.hnbubble_bubble_offset_limit_value);
        horizontalArrowThreshold = res.getDimensionPixelSize(R.dimen.hnbubble_skew_bubble_offset_limit_value);
        verticalArrowWidth = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_arrow_width);
        horizontalArrowWidth = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_arrow_width);
        defaultArrowHeight = res.getDimensionPixelSize(R.dimen.hnbubble_default_arrow_height);
        bubbleEdgeSpace = res.getDimensionPixelSize(R.dimen.hnbubble_bubble_edge_space);
        verticalMinWidth = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_min_width);
        horizontalMinWidth = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_min_width);
        minHeight = res.getDimensionPixelSize(R.dimen.hnbubble_min_height);
        thresholdHeight = res.getDimensionPixelSize(R.dimen.hnbubble_threshold_height);
        hotRectPlus = res.getDimensionPixelSize(R.dimen.hnbubble_hot_rect_plus);
        clickEffectColor = res.getColor(R.color.magic_clickeffic_default_color);
        initVerticalBezierValues(res);
        initSkewBezierValues(res);
        // AUTO only records the setting and leaves arrowDirection at BOTTOM; any other value
        // applies direction, arrow width and padding at once.
        setArrowDirection(arrowDirectionSetting);
    }

    /**
     * Loads both the vertical-edge and the horizontal-edge arrow offsets from dimension resources.
     */
    private void initVerticalBezierValues(Resources res) {
        vBezierCtrlX1 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x1);
        vBezierCtrlY1 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y1);
        vBezierCtrlX2 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x2);
        vBezierCtrlY2 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y2);
        vBezierCtrlX3 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_x3);
        vBezierCtrlY3 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_control_offset_y3);

        vBezierTgtX1 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x1);
        vBezierTgtY1 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y1);
        vBezierTgtX2 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x2);
        vBezierTgtY2 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y2);
        vBezierTgtX3 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x3);
        vBezierTgtY3 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y3);
        vBezierTgtX4 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x4);
        vBezierTgtY4 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y4);
        vBezierTgtX5 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_x5);
        vBezierTgtY5 = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_bezier_target_offset_y5);

        hBezierCtrlX1 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x1);
        hBezierCtrlY1 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y1);
        hBezierCtrlX2 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x2);
        hBezierCtrlY2 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y2);
        hBezierCtrlX3 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_x3);
        hBezierCtrlY3 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_control_offset_y3);

        hBezierTgtX1 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x1);
        hBezierTgtY1 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y1);
        hBezierTgtX2 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x2);
        hBezierTgtY2 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y2);
        hBezierTgtX3 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x3);
        hBezierTgtY3 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y3);
        hBezierTgtX4 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x4);
        hBezierTgtY4 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y4);
        hBezierTgtX5 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_x5);
        hBezierTgtY5 = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_bezier_target_offset_y5);
    }

    /**
     * Loads the offsets of the skewed corner arrow drawn when arrowOnEdge is set.
     */
    private void initSkewBezierValues(Resources res) {
        sBezierCtrlX1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x1);
        sBezierCtrlY1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y1);
        sBezierCtrlX2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x2);
        sBezierCtrlY2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y2);
        sBezierCtrlX3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x3);
        sBezierCtrlY3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y3);

        sBezierTgtX1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x1);
        sBezierTgtY1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y1);
        sBezierTgtX2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x2);
        sBezierTgtY2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y2);
        sBezierTgtX3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x3);
        sBezierTgtY3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y3);
        sBezierTgtX4 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x4);
        sBezierTgtY4 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y4);
        sBezierTgtX5 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x5);
        sBezierTgtY5 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y5);
    }

    /**
     * Builds the four animators that show and dismiss share. Show uses a spring interpolator whose
     * own duration sets mAnimShowDuration; dismiss runs the loaded ranges in reverse with the
     * loaded exit interpolators and mAnimDuration.
     */
    private void initAnimators() {
        // Must run first: the animator ranges, durations and exit interpolators come from these
        // parameters; if loading throws, the fields keep their defaults of 0 and null.
        getParameters();
        showInterpolator = new DampingInterpolator(SPRING_STIFFNESS, SPRING_DAMPING);
        // The spring interpolator defines its own settle time, used instead of a loaded duration.
        mAnimShowDuration = (int) showInterpolator.getDuration();

        showAnimator = ValueAnimator.ofFloat(scaleFrom, scaleTo).setDuration(mAnimShowDuration);
        showAnimator.setInterpolator(showInterpolator);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });
        // Alpha changes go through setBubbleAlpha, which edits paints and child alphas;
        // postInvalidate redraws because paint changes alone do not trigger a draw.
        showAlphaAnimator = ValueAnimator.ofFloat(alphaFrom, alphaTo).setDuration(mAnimShowDuration);
        showAlphaAnimator.setInterpolator(showInterpolator);
        showAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setBubbleAlpha(value);
                postInvalidate();
            }
        });

        // Dismiss runs scale from scaleTo back to scaleFrom, the reverse of the show range.
        dismissAnimator = ValueAnimator.ofFloat(scaleTo, scaleFrom).setDuration(mAnimDuration);
        dismissAnimator.setInterpolator(scaleExitInterpolator);
        dismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setScaleX(value);
                setScaleY(value);
            }
        });

        dismissAlphaAnimator = ValueAnimator.ofFloat(alphaTo, alphaFrom).setDuration(mAnimDuration);
        dismissAlphaAnimator.setInterpolator(alphaExitInterpolator);
        dismissAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = (float) animation.getAnimatedValue();
                setBubbleAlpha(value);
                postInvalidate();
            }
        });
    }

    /**
     * Wraps the Activity window attributes in the reflected layout-params helper and asks the fold
     * screen manager whether the device folds vertically inward; a missing manager leaves
     * inwardFoldDevice false, which disables every fold deco branch.
     */
    private void initWindowParams() {
        // A non-Activity context leaves windowLayoutParams null, and null is what the reflected
        // constructor then receives.
        if (context instanceof Activity) {
            windowLayoutParams = ((Activity) context).getWindow().getAttributes();
        }
        windowManagerParams = HwReflectUtil
            .getConstructedInstance(CLASS_LAYOUT_PARAMS_EX,
                new Class[]{WindowManager.LayoutParams.class},
                new Object[]{windowLayoutParams});
        foldScreenManager = HwReflectUtil
            .getConstructedInstance(CLASS_FOLD_SCREEN_MANAGER_EX, null, null);
        // Without the manager getDisplayMode also returns -1, so isFoldDecoActive stays false.
        if (foldScreenManager == null) {
            return;
        }
        Object inwardFoldObj = HwReflectUtil.callMethod(foldScreenManager,
            METHOD_IS_VERTICAL_INWARD_FOLD, null, null,
            CLASS_FOLD_SCREEN_MANAGER_EX);
        if (inwardFoldObj instanceof Boolean) {
            inwardFoldDevice = (boolean) inwardFoldObj;
        } else {
            inwardFoldDevice = false;
            HnLogger.error(TAG, " No reflection successful.");
        }
    }

    /**
     * Allocates the arrays used by each layout pass and seeds the raw insets in left, top, right,
     * bottom order.
     */
    private void initSafeInsets() {
        displaySafeInsets = HwDisplaySizeUtil.getDisplaySafeInsets();
        safeInsetsRaw = new int[4];
        safeInsetsAdjusted = new int[4];
        containerSize = new int[2];
        safeInsetsRaw[0] = displaySafeInsets.left;
        safeInsetsRaw[1] = displaySafeInsets.top;
        safeInsetsRaw[2] = displaySafeInsets.right;
        safeInsetsRaw[3] = displaySafeInsets.bottom;
    }

    /**
     * Uses the decor view direction when one was assigned, otherwise this view's own layout
     * direction.
     */
    private boolean isRtlLayout() {
        if (null != mDecorView) {
            if (mDecorView.getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                return true;
            }
        } else {
            if (mDecorView == null && getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depends on screenRotation from the last updateAnchorInfo; before the first update it is
     * ROTATION_0, so this reports portrait.
     */
    public boolean isPortrait() {
        return (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_180);
    }

    @Override
    public boolean isShowShadow() {
        return mIsShadowEnabled;
    }

    /**
     * True when deco space lies to the left of a centered bubble: in ROTATION_0 with the anchor
     * center inside the bottom deco band, or in ROTATION_270 while isDecoOverlapping holds.
     */
    private boolean isLeftDecoActive() {
        if (isFoldDecoActive()
            && anchorCenterY > displayHeight - getDecoHeight()
            && screenRotation == Surface.ROTATION_0) {
            return true;
        }
        return isFoldDecoActive() && screenRotation == Surface.ROTATION_270 && isDecoOverlapping();
    }

    /**
     * Mirror of isLeftDecoActive: ROTATION_90 with the anchor in the bottom deco band, or
     * ROTATION_180 while overlapping.
     */
    private boolean isRightDecoActive() {
        if (isFoldDecoActive() && screenRotation == Surface.ROTATION_90
            && anchorCenterY > displayHeight - getDecoHeight()) {
            return true;
        }
        return isFoldDecoActive() && screenRotation == Surface.ROTATION_180 && isDecoOverlapping();
    }

    /**
     * Requires an inward-folding device, display mode 2 and deco mode 1; each call makes a fresh
     * reflective getDisplayMode call, and layout passes call this many times.
     */
    private boolean isFoldDecoActive() {
        return isInwardFoldDevice() && getDisplayMode() == 2 && getDecoMode() == 1;
    }

    private boolean isInwardFoldDevice() {
        return inwardFoldDevice;
    }

    /**
     * Whether the bubble or its anchor overlaps the deco region of a fold device.
     */
    private boolean isDecoOverlapping() {
        // The deco band is measured from the bottom of the display (displayHeight minus deco
        // height) in ROTATION_0 and ROTATION_90 and from the top (below deco height) in
        // ROTATION_270 and ROTATION_180.
        if (isFoldDecoActive()) {
            if (anchorCenterY > displayHeight - getDecoHeight()
                && (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_90)) {
                return true;
            }
            // A bubble above the anchor needs arrowPointSpace, bubbleEdgeSpace and minHeight above
            // it; if that reaches into the top band, it overlaps.
            if (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM
                && mAnchorRectF.top - arrowPointSpace - bubbleEdgeSpace - minHeight < getDecoHeight()
                && (screenRotation == Surface.ROTATION_270 || screenRotation == Surface.ROTATION_180)) {
                return true;
            }
            if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP
                && mAnchorRectF.bottom < getDecoHeight()
                && (screenRotation == Surface.ROTATION_270 || screenRotation == Surface.ROTATION_180)) {
                return true;
            }
            // For RIGHT arrows it overlaps when the bubble is taller than the band or the anchor
            // top minus the edge space sits inside it.
            if (arrowDirection == HnBubbleStyle.ArrowDirection.RIGHT
                && (screenRotation == Surface.ROTATION_270 || screenRotation == Surface.ROTATION_180)) {
                if (getMeasuredHeight() > getDecoHeight()) {
                    return true;
                }
                if (mAnchorRectF.top - bubbleEdgeSpace < getDecoHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    // setting
    private void setArrowDirectionInternal(HnBubbleStyle.ArrowDirection direction) {
        arrowDirection = direction;
        arrowVertical = arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM
            || arrowDirection == HnBubbleStyle.ArrowDirection.TOP;
        arrowWidth = arrowVertical ? verticalArrowWidth : horizontalArrowWidth;
        setArrowPadding(defaultArrowHeight);
    }

    /**
     * Set arrow offset relative to background.
     *
     * @param arrowOffset geometric center of the arrow when positive
     */
    private void setArrowOffsetInternal(int arrowOffset) {
        // Rebuilds the path right away with the current mWidth and mHeight, which are 0 before the
        // first updateBubbleShowParams.
        this.arrowOffset = arrowOffset;
        updateBubblePath();
        invalidate();
    }

    /**
     * Set padding in bubble.
     *
     * @param padding the padding in bubble
     */
    private void setArrowPadding(int padding) {
        // Replaces all four paddings, so any padding set elsewhere is lost; the arrow side gets
        // exactly the strip that updateBubbleEdges leaves outside the body.
        switch (arrowDirection) {
            case LEFT:
                setPadding(padding, 0, 0, 0);
                break;
            case TOP:
                setPadding(0, padding, 0, 0);
                break;
            case RIGHT:
                setPadding(0, 0, padding, 0);
                break;
            case BOTTOM:
                setPadding(0, 0, 0, padding);
                break;
            default:
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Applies the blur switch contrast setting to each content view that exists; does nothing
     * before a blur switch has been created.
     */
    private void setColorContrastEnhance(boolean isBlurEnable) {
        if (null == blurSwitch) {
            return;
        }
        if (null != bubbleTitleView) {
            blurSwitch.setColorContrastEnhance(bubbleTitleView, isBlurEnable);
        }
        if (null != bubbleMessageView) {
            blurSwitch.setColorContrastEnhance(bubbleMessageView, isBlurEnable);
        }
        if (null != cancelButtonView) {
            blurSwitch.setColorContrastEnhance(cancelButtonView, isBlurEnable);
        }
        if (null != bubbleImageView) {
            blurSwitch.setColorContrastEnhance(bubbleImageView, isBlurEnable);
        }
    }

    /**
     * Applies the shadow offset, elevation and color of the given level.
     *
     * @param level index into the shadow configuration table
     */
    private void setShadowParams(int level) {
        // Shadow type 1 reads SOLID_CONFIG and any other type reads BLUR_CONFIG; offsets and
        // elevation convert dp by truncation, and the X offset is left untouched.
        if (shadowBaseType != SHADOW_TYPE_SOLID) {
            mShadowOffsetY = dpToPxOffset(BLUR_CONFIG[level][SHADOW_INDEX_OFFSET_Y], density);
            mShadowElevation =
                dpToPxOffset(BLUR_CONFIG[level][SHADOW_INDEX_ELEVATION], density);
            shadowColor = getResources().getColor(BLUR_CONFIG[level][SHADOW_INDEX_COLOR]);
        } else {
            mShadowOffsetY = dpToPxOffset(SOLID_CONFIG[level][SHADOW_INDEX_OFFSET_Y], density);
            mShadowElevation =
                dpToPxOffset(SOLID_CONFIG[level][SHADOW_INDEX_ELEVATION], density);
            shadowColor = getResources().getColor(SOLID_CONFIG[level][SHADOW_INDEX_COLOR]);
        }
        // The alpha byte is refreshed with the color so fades start from the new level.
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        shadowAlpha = shadowColor >> SHADOW_COLOR_ALPHA_OFFSET;
    }

    /**
     * Reads show and dismiss parameters from the named animation resource; the trailing numbers
     * are passed as they stand. An exception is logged and ends loading early, so the remaining
     * fields keep their previous values and mAnimDuration is set only when every read succeeded.
     */
    private void getParameters() {
        BraroVioParameters loader;
        try {
            loader = new BraroVioParameters(context, "anim_bubble_show_and_dismiss");
            alphaFrom =
                (float) loader.getParameter("bubble", "bubbleAnim", "fromAlpha", 3);
            alphaTo = (float) loader
                .getParameter("bubble", "bubbleAnim", "toAlpha", 3);
            scaleFrom = (float) loader
                .getParameter("bubble", "bubbleAnim", "fromScale", 3);
            scaleTo = (float) loader
                .getParameter("bubble", "bubbleAnim", "toScale", 3);
            longDuration = (int) loader
                .getParameter("bubble", "bubbleAnim", "longDuration", 2);
            scaleExitInterpolator = (Interpolator) loader
                .getParameter("bubble", "bubbleAnim", "scaleExitInterpolator", 5);
            alphaExitInterpolator = (Interpolator) loader
                .getParameter("bubble", "bubbleAnim", "alphaExitInterpolator", 5);
            // Dismiss uses the long duration; dismiss sets it on the animators again before each
            // run.
            mAnimDuration = longDuration;
        } catch (ParameterException exception) {
            HnLogger.error(TAG, exception.getMessage());
        }
    }

    /**
     * Body rectangle inside the view: only the arrow side is inset. For a 300 by 120 view with a
     * BOTTOM arrow and defaultArrowHeight 24, the body is 0, 0, 300, 96.
     */
    private void updateBubbleEdges() {
        bubbleLeft = arrowDirection == HnBubbleStyle.ArrowDirection.LEFT ? defaultArrowHeight : 0;
        bubbleTop = arrowDirection == HnBubbleStyle.ArrowDirection.TOP ? defaultArrowHeight : 0;
        bubbleRight = mWidth - (arrowDirection == HnBubbleStyle.ArrowDirection.RIGHT ? defaultArrowHeight : 0);
        bubbleBottom = mHeight - (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM ? defaultArrowHeight : 0);
    }

    /**
     * Start coordinate of the arrow along its edge: half the bubble minus half the arrow width
     * plus the body origin, plus arrowOffset when it is non-zero and within the available range.
     */
    private int getReferencePosition() {
        int arrowOffsetLimit = getArrowAvailableOffset();

        // With mWidth 300, arrowWidth 40, offset 50 and an available offset of 80, a vertical
        // arrow starts at 150 - 20 + 50 = 180; an offset of 100 exceeds the range and falls back
        // to the centered 130. A negative available offset sends every offset to the centered
        // case.
        if (Math.abs(arrowOffset) <= arrowOffsetLimit && arrowOffset != 0) {
            return arrowVertical
                ? ((mWidth / 2) - (arrowWidth / 2) + arrowOffset + bubbleLeft)
                : ((mHeight / 2) - (arrowWidth / 2) + arrowOffset + bubbleTop);
        }

        return ((arrowVertical ? mWidth : mHeight) / 2) - (arrowWidth / 2)
            + (arrowVertical ? bubbleLeft : bubbleTop);
    }

    /**
     * Builds the path for an arrow placed along an edge (not at a corner), using the offset-aware
     * start position; AUTO, START and END add no arrow segments, leaving only the rounded body.
     */
    private void updateBubblePath() {
        fillPaint.setColor(bubbleColor);
        int referencePos;
        arrowPath.reset();
        referencePos = getReferencePosition();
        switch (arrowDirection) {
            case LEFT:
                drawLeftArrowPath(referencePos);
                break;
            case TOP:
                drawTopArrowPath(referencePos);
                break;
            case RIGHT:
                drawRightArrowPath(referencePos);
                break;
            case BOTTOM:
                drawBottomArrowPath(referencePos);
                break;
            default:
                break;
        }
        arrowPath.close();
        RectF rectF = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        Path roundedPath =
            HnCurvatureRoundUtils.getRoundPathWithType(context, null,
                HnCurvatureRoundUtils.getWidgetsRoundType(this), rectF, bubbleRadius);
        roundedBubblePath = roundedPath;
        roundedBubblePath.addPath(arrowPath);
    }

    /**
     * Picks a direction from the anchor center. Anchors in a narrow band near either side get a
     * corner arrow (arrowOnEdge), anchors closer to a side get a LEFT or RIGHT arrow, and the rest
     * get TOP or BOTTOM based on free space or, in tall containers, by which third the anchor lies
     * in.
     */
    private void updateArrowDirectionAuto() {
        int leftRegBoundary = safeInsetsAdjusted[0] + skewArrowThreshold;
        int leftRegIncBoundary = safeInsetsAdjusted[0] + horizontalArrowThreshold;
        int rightRegBoundary = containerSize[0] - safeInsetsAdjusted[2] - skewArrowThreshold;
        int rightRegIncBoundary = containerSize[0] - safeInsetsAdjusted[2] - horizontalArrowThreshold;

        // Worked case with zero insets, horizontalArrowThreshold 40 and skewArrowThreshold 100: an
        // anchor at x 70 lies in the start band and gets a start-corner arrow, x 30 gets a LEFT
        // arrow and x 500 falls through to the vertical choice. The deco checks apply the same
        // bands shifted by the deco width.
        if ((anchorCenterX >= leftRegIncBoundary && anchorCenterX <= leftRegBoundary)
            || isDecoBlockingLeft(leftRegBoundary, leftRegIncBoundary)) {
            arrowOnEdge = true;
            arrowAtStartEdge = true;
        } else if ((anchorCenterX >= rightRegBoundary && anchorCenterX <= rightRegIncBoundary)
            || isDecoBlockingBottomCenter(rightRegBoundary, rightRegIncBoundary)) {
            arrowOnEdge = true;
            arrowAtStartEdge = false;
        } else {
            // A horizontal arrow ends the method here; the corner-arrow cases still continue below
            // to pick the top or bottom edge.
            if (anchorCenterX < leftRegIncBoundary || isDecoBlockingLeftArrow(leftRegIncBoundary)) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.LEFT);
                return;
            }
            if (anchorCenterX > rightRegIncBoundary || isDecoBlockingRightArrow(rightRegIncBoundary)) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.RIGHT);
                return;
            }
        }
        // In tall containers an anchor at or below one third of the height gets a BOTTOM arrow
        // (bubble above it); with height 2400, an anchor at y 900 is past 800 and gets BOTTOM.
        if (isDecoBlockingTopHalf(containerSize[1])) {
            setArrowDirectionInternal(anchorCenterY >= (containerSize[1] / 3)
                ? HnBubbleStyle.ArrowDirection.BOTTOM : HnBubbleStyle.ArrowDirection.TOP);
        } else {
            // Keeps the current vertical direction, or falls back to BOTTOM when the previous pass
            // left a horizontal one.
            setArrowDirectionInternal(arrowVertical ? arrowDirection : HnBubbleStyle.ArrowDirection.BOTTOM);
            float remainSpaceTop = mAnchorRectF.top - safeInsetsAdjusted[1] - bubbleEdgeSpace;
            float remainSpaceBottom = containerSize[1] - mAnchorRectF.bottom - bubbleEdgeSpace;
            // On an active fold deco without overlap, the deco height is removed from the top
            // space in ROTATION_270 and ROTATION_180 and from the bottom space in ROTATION_0 and
            // ROTATION_90.
            if (!isDecoOverlapping() && isFoldDecoActive()) {
                if (screenRotation == Surface.ROTATION_270 || screenRotation == Surface.ROTATION_180) {
                    remainSpaceTop = mAnchorRectF.top - getDecoHeight() - bubbleEdgeSpace;
                } else if (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_90) {
                    remainSpaceBottom = containerSize[1] - mAnchorRectF.bottom - getDecoHeight() - bubbleEdgeSpace;
                }
            }
            // The arrow ends on the side with less room, so the bubble takes the larger one: top
            // space 300 and bottom 900 give TOP, placing the bubble below. With no positive space
            // on the side the bubble currently occupies, the direction is left as it is.
            if (remainSpaceTop > 0 && arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM) {
                setArrowDirectionInternal(remainSpaceTop < remainSpaceBottom
                    ? HnBubbleStyle.ArrowDirection.TOP : HnBubbleStyle.ArrowDirection.BOTTOM);
            } else if (remainSpaceBottom > 0 && arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
                setArrowDirectionInternal(remainSpaceTop < remainSpaceBottom
                    ? HnBubbleStyle.ArrowDirection.TOP : HnBubbleStyle.ArrowDirection.BOTTOM);
            }
        }
    }

    /**
     * Caps the height at arrowMaxHeight when that is positive, then raises it to minHeight, so the
     * minimum wins on conflict: 2000 with a cap of 600 gives 600, and a cap of -50 leaves 2000.
     */
    private int clampHeight(int height) {
        final int MAX_ALLOWED_HEIGHT = arrowMaxHeight;
        int result;
        if (MAX_ALLOWED_HEIGHT > 0 && height > MAX_ALLOWED_HEIGHT) {
            result = MAX_ALLOWED_HEIGHT;
        } else {
            result = height;
        }
        result = Math.max(result, minHeight);
        return result;
    }

    // True when the container height reaches 480dp.
    private boolean isDecoBlockingTopHalf(int containerHeightSize) {
        // dpToPx rounds, so at density 2.75 the threshold is 1320px and any container at least
        // that tall counts.
        return containerHeightSize >= dpToPx(LARGE_CONTAINER_HEIGHT_DP,
            context.getResources().getDisplayMetrics().density);
    }

    /**
     * Limits the bubble width by the column suggestion, the max width setting
     * and the space available beside the anchor.
     *
     * @param width the bubble width
     */
    private int clampWidth(int width) {
        int result;
        // Starts from the column suggestion, ignoring it when negative or wider than the input;
        // then the max-width setting and the room beside the anchor can only shrink it. Width
        // 1080, suggestion 900, max 800 and room 700 give 700.
        result = getColumnSuggestWidth();
        if (result < 0 || result > width) {
            result = width;
        }
        // getColumnSuggestWidth also reconfigures the column system, so this call changes column
        // state as a side effect.
        if (maxWidthSetting > 0 && result > maxWidthSetting) {
            result = maxWidthSetting;
        }
        if (arrowMaxWidth > 0 && result > arrowMaxWidth) {
            result = arrowMaxWidth;
        }
        return result;
    }

    /**
     * Hide buttons if they weren't assigned any text
     */
    private void hideEmptyButtons() {
        // Hides buttons with empty text; a hidden button is never shown again here, only by
        // setFirstButton or setSecondButton.
        if (firstButton != null && TextUtils.isEmpty(firstButton.getText())) {
            firstButton.setVisibility(View.GONE);
        }
        if (secondButton != null && TextUtils.isEmpty(secondButton.getText())) {
            secondButton.setVisibility(View.GONE);
        }
    }

    /**
     * How far the arrow may move from the center before reaching the rounded corner and its
     * margin: mWidth 300, arrow width 40, radius 16 and limit 20 give 130 - 36 = 94. Small bubbles
     * can make it negative.
     */
    private int getArrowAvailableOffset() {
        return (arrowVertical ? mWidth - verticalArrowWidth : mHeight - horizontalArrowWidth) / 2
            - bubbleRadius - arrowOffsetLimit;
    }

    /**
     * Puts a vertical arrow on the bubble edge when the anchor is near the
     * left or right screen edge.
     */
    private void updateHorizontalArrow() {
        int leftRegBoundary = safeInsetsAdjusted[0] + skewArrowThreshold;
        int leftRegIncBoundary = safeInsetsAdjusted[0] + horizontalArrowThreshold;
        int rightRegBoundary = containerSize[0] - safeInsetsAdjusted[2] - skewArrowThreshold;
        int rightRegIncBoundary = containerSize[0] - safeInsetsAdjusted[2] - horizontalArrowThreshold;

        // Unlike the AUTO branch this never changes the direction; anchors outside both bands
        // leave the flags as resetArrowState left them.
        if ((anchorCenterX >= leftRegIncBoundary && anchorCenterX <= leftRegBoundary)) {
            arrowOnEdge = true;
            arrowAtStartEdge = true;
        } else if ((anchorCenterX >= rightRegBoundary && anchorCenterX <= rightRegIncBoundary)) {
            arrowOnEdge = true;
            arrowAtStartEdge = false;
        }
    }

    /**
     * START and END become LEFT and RIGHT, swapped under RTL when RTL support is on; a fixed LEFT
     * or RIGHT setting passes through unchanged.
     */
    private void updateArrowDirectionFromStartEnd() {
        if (rtlLayout && mIsSupportRtl) {
            if (arrowDirectionSetting == HnBubbleStyle.ArrowDirection.START) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.RIGHT);
            } else if (arrowDirectionSetting == HnBubbleStyle.ArrowDirection.END) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.LEFT);
            }
        } else {
            if (arrowDirectionSetting == HnBubbleStyle.ArrowDirection.START) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.LEFT);
            } else if (arrowDirectionSetting == HnBubbleStyle.ArrowDirection.END) {
                setArrowDirectionInternal(HnBubbleStyle.ArrowDirection.RIGHT);
            }
        }
    }

    /**
     * Recomputes anchor, insets and direction, then measures; it does not refresh the deco region,
     * which updateBubbleLayout does first, and it does not position the bubble.
     */
    public void updateAndMeasureBubble() {
        updateAnchorInfo();
        updateSafeInsetRect();
        // Only AUTO moves the arrow between edges; a fixed vertical direction can still switch to
        // a corner arrow, and a horizontal setting only resolves START and END.
        if (arrowDirectionSetting == HnBubbleStyle.ArrowDirection.AUTO) {
            updateArrowDirectionAuto();
        } else {
            if (arrowVertical) {
                updateHorizontalArrow();
            } else {
                updateArrowDirectionFromStartEnd();
            }
        }
        // Measurement depends on the resolved direction, so it must come after the direction
        // choice; the button step may measure again.
        updateLayoutSize();
        updateButtonContainerHeight();
    }

    /**
     * Full pass: deco region, measurement, then positioning with an optional show animation.
     */
    public void updateBubbleLayout(boolean isAnimating) {
        updateDecoRegion();
        updateAndMeasureBubble();
        updateBubbleShowParams(isAnimating);
    }

    /**
     * Reset arrowOnEdge, arrowAtStartEdge and arrowShiftX/Y to default, that
     * they won't affect arrow position and bubble position in next layout.
     */
    private void resetArrowState() {
        // Cleared after each positioning so shifts computed for one anchor never move the bubble
        // placed for the next.
        arrowOnEdge = false;
        arrowAtStartEdge = false;
        arrowShiftX = 0;
        arrowShiftY = 0;
    }

    /**
     * Computes the space available beside the anchor and measures the bubble
     * within it.
     */
    private void updateLayoutSize() {
        // Horizontal arrows use their own minimum width; only the default-width check below reads
        // it.
        int minWidth = arrowVertical ? verticalMinWidth : horizontalMinWidth;

        int arrowMaxHeightRef;
        int arrowMaxWidthRef;

        // Width room applies only to LEFT and RIGHT arrows, so it is reset before a vertical arrow
        // can inherit a previous limit.
        arrowMaxWidth = -1;

        // Default height room is the full container minus both vertical insets and two edge
        // spaces: 2400 - 100 - 50 - 48 = 2202.
        arrowMaxHeightRef = containerSize[1] - safeInsetsAdjusted[1] - safeInsetsAdjusted[3];
        arrowMaxHeight = arrowMaxHeightRef - 2 * bubbleEdgeSpace;

        // A LEFT arrow puts the bubble right of the anchor, so the room runs from the anchor right
        // edge to the container right side: 1080 - 300 - 8 - 0 - 24 = 748.
        if (arrowDirection == HnBubbleStyle.ArrowDirection.LEFT) {
            arrowMaxWidthRef = anchorLocationSet ? anchorX : (int) mAnchorRectF.right;
            arrowMaxWidth = containerSize[0] - arrowMaxWidthRef
                - arrowPointSpace - safeInsetsAdjusted[2] - bubbleEdgeSpace;
            // In ROTATION_90 with the anchor in the bottom deco band, the deco width is also taken
            // from the room.
            if (isFoldDecoActive()
                && (screenRotation == Surface.ROTATION_90
                && anchorCenterY > displayHeight - getDecoHeight())) {
                arrowMaxWidth = containerSize[0] - arrowMaxWidthRef - arrowPointSpace
                    - safeInsetsAdjusted[2] - bubbleEdgeSpace - getDecoWidth();
            }
        } else if (arrowDirection == HnBubbleStyle.ArrowDirection.RIGHT) {
            // A RIGHT arrow puts the bubble left of the anchor, so the room runs from the left
            // inset to the anchor left edge.
            arrowMaxWidthRef = anchorLocationSet ? anchorX : (int) mAnchorRectF.left;
            arrowMaxWidth = arrowMaxWidthRef
                - arrowPointSpace - safeInsetsAdjusted[0] - bubbleEdgeSpace;
            if (isFoldDecoActive() && ((screenRotation == Surface.ROTATION_0
                && anchorCenterY > displayHeight - getDecoHeight())
                || (screenRotation == Surface.ROTATION_270
                && isDecoOverlapping()))) {
                arrowMaxWidth = arrowMaxWidthRef - arrowPointSpace
                    - safeInsetsAdjusted[0] - bubbleEdgeSpace - getDecoWidth();
            }
        }

        // TOP places the bubble below the anchor and BOTTOM above it; the height room is measured
        // from the anchor edge to the far inset, less the deco height on an active fold deco in
        // the matching rotations.
        if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            arrowMaxHeightRef = anchorLocationSet ? anchorY : (int) mAnchorRectF.bottom;
            arrowMaxHeight = containerSize[1] - arrowMaxHeightRef
                - arrowPointSpace - safeInsetsAdjusted[3] - bubbleEdgeSpace;
            if (isFoldDecoActive() && (
                screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_90)) {
                arrowMaxHeight = containerSize[1] - arrowMaxHeightRef
                    - arrowPointSpace - safeInsetsAdjusted[3] - bubbleEdgeSpace
                    - getDecoHeight();
            }
        } else if (arrowDirection == HnBubbleStyle.ArrowDirection.BOTTOM) {
            arrowMaxHeightRef = anchorLocationSet ? anchorY : (int) mAnchorRectF.top;
            arrowMaxHeight = arrowMaxHeightRef
                - arrowPointSpace - safeInsetsAdjusted[1] - bubbleEdgeSpace;
            if (isFoldDecoActive() && (
                screenRotation == Surface.ROTATION_270 || screenRotation == Surface.ROTATION_180)
                && !isDecoOverlapping()) {
                arrowMaxHeight = arrowMaxHeightRef - arrowPointSpace
                    - safeInsetsAdjusted[1] - bubbleEdgeSpace - getDecoHeight();
            }
        }

        // clampWidth also applies arrowMaxWidth, and clampHeight applies arrowMaxHeight and the
        // minimum height.
        int maxWidth = clampWidth(containerSize[0]);
        int maxHeight = clampHeight(containerSize[1]);

        int widthMeasureSpec;
        // A default width is used exactly only when strictly between the minimum and the clamped
        // maximum; otherwise the bubble wraps its content up to the maximum.
        if (defaultWidthSetting > minWidth && defaultWidthSetting < maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(defaultWidthSetting, MeasureSpec.EXACTLY);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        }
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        measure(widthMeasureSpec, heightMeasureSpec);

        // When content fills the height room, measure again with an exact height so children lay
        // out inside that fixed height.
        if (arrowMaxHeight > 0 && getMeasuredHeight() >= arrowMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(arrowMaxHeight, MeasureSpec.EXACTLY);
            measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // drawing
    private void drawLeftArrowPath(int referencePos) {
        arrowPath.moveTo(bubbleLeft, referencePos);
        arrowPath
            .quadTo(bubbleLeft, hBezierCtrlY1 + referencePos, bubbleLeft - hBezierTgtX1,
                hBezierTgtY1 + referencePos);
        arrowPath.lineTo(bubbleLeft - hBezierTgtX2, hBezierTgtY2 + referencePos);
        arrowPath
            .quadTo(bubbleLeft - hBezierCtrlX2, hBezierCtrlY2 + referencePos, bubbleLeft - hBezierTgtX3,
                hBezierTgtY3 + referencePos);
        arrowPath.lineTo(bubbleLeft - hBezierTgtX4, hBezierTgtY4 + referencePos);
        arrowPath
            .quadTo(bubbleLeft - hBezierCtrlX3, hBezierCtrlY3 + referencePos, bubbleLeft,
                referencePos + hBezierTgtY5);
    }

    /**
     * Right arrow mirrors the left one by adding X offsets to bubbleRight.
     */
    private void drawRightArrowPath(int referencePos) {
        arrowPath.moveTo(bubbleRight, referencePos);
        arrowPath
            .quadTo(bubbleRight, hBezierCtrlY1 + referencePos, bubbleRight + hBezierTgtX1,
                hBezierTgtY1 + referencePos);
        arrowPath.lineTo(bubbleRight + hBezierTgtX2, hBezierTgtY2 + referencePos);
        arrowPath
            .quadTo(hBezierCtrlX2 + bubbleRight, hBezierCtrlY2 + referencePos,
                bubbleRight + hBezierTgtX3, hBezierTgtY3 + referencePos);
        arrowPath.lineTo(bubbleRight + hBezierTgtX4, hBezierTgtY4 + referencePos);
        arrowPath
            .quadTo(hBezierCtrlX3 + bubbleRight, hBezierCtrlY3 + referencePos, bubbleRight,
                referencePos + hBezierTgtY5);
    }

    /**
     * Bottom arrow mirrors the top one: Y offsets are added to bubbleBottom so the arrow hangs
     * below the body.
     */
    private void drawBottomArrowPath(int referencePos) {
        arrowPath.moveTo(referencePos, bubbleBottom);
        arrowPath
            .quadTo(vBezierCtrlX1 + referencePos, bubbleBottom, vBezierTgtX1 + referencePos,
                bubbleBottom + vBezierTgtY1);
        arrowPath.lineTo(vBezierTgtX2 + referencePos, bubbleBottom + vBezierTgtY2);
        arrowPath
            .quadTo(vBezierCtrlX2 + referencePos, vBezierCtrlY2 + bubbleBottom, vBezierTgtX3 + referencePos,
                bubbleBottom + vBezierTgtY3);
        arrowPath.lineTo(vBezierTgtX4 + referencePos, bubbleBottom + vBezierTgtY4);
        arrowPath
            .quadTo(vBezierCtrlX3 + referencePos, bubbleBottom, referencePos + vBezierTgtX5,
                bubbleBottom);
    }

    /**
     * Corner arrow on the bottom edge: it starts one corner radius in from the left corner and
     * grows rightward, or for the end corner starts one radius in from the right and grows
     * leftward by subtracting the offsets.
     */
    private void drawBottomBubblePath() {
        if (arrowAtStartEdge) {
            int startX = bubbleLeft + bubbleRadius;
            arrowPath.moveTo(startX, bubbleBottom);
            arrowPath.quadTo(sBezierCtrlX1 + startX, bubbleBottom,
                sBezierTgtX1 + startX, bubbleBottom + sBezierTgtY1);
            arrowPath.lineTo(sBezierTgtX2 + startX, bubbleBottom + sBezierTgtY2);
            arrowPath.quadTo(sBezierCtrlX2 + startX, sBezierCtrlY2 + bubbleBottom,
                sBezierTgtX3 + startX, bubbleBottom + sBezierTgtY3);
            arrowPath.lineTo(sBezierTgtX4 + startX, bubbleBottom + sBezierTgtY4);
            arrowPath.quadTo(sBezierCtrlX3 + startX, bubbleBottom,
                startX + sBezierTgtX5, bubbleBottom);
        } else {
            // Same offsets as the start corner, subtracted instead of added, so the shape mirrors.
            int endX = bubbleRight - bubbleRadius;
            arrowPath.moveTo(endX, bubbleBottom);
            arrowPath.quadTo(endX - sBezierCtrlX1, bubbleBottom,
                endX - sBezierTgtX1, bubbleBottom + sBezierTgtY1);
            arrowPath.lineTo(endX - sBezierTgtX2, bubbleBottom + sBezierTgtY2);
            arrowPath.quadTo(endX - sBezierCtrlX2, sBezierCtrlY2 + bubbleBottom,
                endX - sBezierTgtX3, bubbleBottom + sBezierTgtY3);
            arrowPath.lineTo(endX - sBezierTgtX4, bubbleBottom + sBezierTgtY4);
            arrowPath.quadTo(endX - sBezierCtrlX3, bubbleBottom,
                endX - sBezierTgtX5, bubbleBottom);
        }
    }

    /**
     * Top-edge version of the corner arrow; Y offsets are subtracted from bubbleTop so the arrow
     * rises above the body.
     */
    private void drawTopBubblePath() {
        if (arrowAtStartEdge) {
            int startX = bubbleLeft + bubbleRadius;
            arrowPath.moveTo(startX, bubbleTop);
            arrowPath.quadTo(sBezierCtrlX1 + startX, bubbleTop,
                sBezierTgtX1 + startX, bubbleTop - sBezierTgtY1);
            arrowPath.lineTo(sBezierTgtX2 + startX, bubbleTop - sBezierTgtY2);
            arrowPath.quadTo(sBezierCtrlX2 + startX, bubbleTop - sBezierCtrlY2,
                sBezierTgtX3 + startX, bubbleTop - sBezierTgtY3);
            arrowPath.lineTo(sBezierTgtX4 + startX, bubbleTop - sBezierTgtY4);
            arrowPath.quadTo(sBezierCtrlX3 + startX, bubbleTop,
                startX + sBezierTgtX5, bubbleTop);
        } else {
            int endX = bubbleRight - bubbleRadius;
            arrowPath.moveTo(endX, bubbleTop);
            arrowPath.quadTo(endX - sBezierCtrlX1, bubbleTop,
                endX - sBezierTgtX1, bubbleTop - sBezierTgtY1);
            arrowPath.lineTo(endX - sBezierTgtX2, bubbleTop - sBezierTgtY2);
            arrowPath.quadTo(endX - sBezierCtrlX2, bubbleTop - sBezierCtrlY2,
                endX - sBezierTgtX3, bubbleTop - sBezierTgtY3);
            arrowPath.lineTo(endX - sBezierTgtX4, bubbleTop - sBezierTgtY4);
            arrowPath.quadTo(endX - sBezierCtrlX3, bubbleTop,
                endX - sBezierTgtX5, bubbleTop);
        }
    }

    /**
     * Limits the measured size by the column system when enabled, then applies
     * the minimum width and height.
     *
     * @param widthMeasureSpec the width measure spec
     * @param heightMeasureSpec the height measure spec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (columnEnabled) {
            // Column metrics are refreshed on every measure so configuration changes are picked up
            // before clamping.
            updateColumnConfig(context);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            // Clamps with the room from the last updateLayoutSize while keeping the incoming
            // measure modes.
            int finalWidth = clampWidth(widthSize);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, widthMode);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            final int finalHeight = clampHeight(heightSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = getMeasuredWidth();
        int heightSize = getMeasuredHeight();
        int minimumWidth = arrowVertical ? verticalMinWidth : horizontalMinWidth;
        if (minWidthSetting != -1) {
            minimumWidth = minWidthSetting;
        }
        // A minimum height from setMinHeight replaces the resource default.
        int minimumHeight = minHeightSetting;
        if (minimumHeight == -1) {
            minimumHeight = minHeight;
        }
        // Writes the resolved minimum back to minHeight, which clampHeight and getMinHeight read,
        // so a setMinHeight value lasts beyond this measure.
        minHeight = minimumHeight;
        // Raises whichever dimension is below its minimum and keeps the other as measured.
        if (widthSize < minimumWidth || heightSize < minimumHeight) {
            widthSize = widthSize < minimumWidth ? minimumWidth : widthSize;
            heightSize = heightSize < minimumHeight ? minimumHeight : heightSize;
            setMeasuredDimension(widthSize, heightSize);
            if ((arrowVertical && widthSize < minimumWidth)
                || (!arrowVertical && heightSize < minHeight)) {
                setArrowOffsetInternal(0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // The outline follows the same path as the fill, so view outline effects match the bubble
        // shape including the arrow; the provider is replaced on each draw.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (null != outline) {
                    outline.setPath(roundedBubblePath);
                }
            }
        });
        super.onDraw(canvas);
        // In blur mode the fill can be translucent, so the shadow is clipped to outside the bubble
        // shape and cannot show through it.
        if (mIsShadowEnabled && shadowClipPath != null && blurStatus) {
            canvas.save();
            canvas.clipOutPath(roundedBubblePath);
            canvas.drawPath(roundedBubblePath, shadowPaint);
            canvas.restore();
        } else if (mIsShadowEnabled) {
            canvas.drawPath(roundedBubblePath, shadowPaint);
        }

        // Fills the path and strokes its outline 0.1px wide in the fill color.
        fillPaint.setStrokeWidth(0.1f);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Draw arrow and background.
        canvas.drawPath(roundedBubblePath, fillPaint);
    }

    /**
     * Applies the animated factor (0 to 1) to fill, shadow and children. In blur mode the fill
     * alpha is backgroundAlpha times factor times 255 (229 for the translucent type): 0.8 and 0.5
     * give 102; otherwise 255 times 0.5 gives 127.
     */
    public void setBubbleAlpha(float alpha) {
        if (getBlurStatus()) {
            fillPaint.setAlpha((int) (backgroundAlpha * alpha
                * (layoutColorType != COLOR_TRANSLUCENT ? ALPHA_OPAQUE : ALPHA_TRANSLUCENT)));
        } else {
            fillPaint.setAlpha((int) ((layoutColorType != COLOR_TRANSLUCENT ? ALPHA_OPAQUE : ALPHA_TRANSLUCENT)
                * alpha));
        }

        // Keeps the shadow RGB and scales only its alpha byte: 0x33 at factor 0.5 becomes 25
        // placed back in the top byte.
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY,
            (shadowColor & 0x00FFFFFF)
                | ((int) ((shadowAlpha & ALPHA_OPAQUE) * alpha) << SHADOW_COLOR_ALPHA_OFFSET));
        // Every child gets the same alpha, so content fades together with the background.
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setAlpha(alpha);
        }
    }

    /**
     * Start-corner test shifted by the deco width: true when, in ROTATION_0 with the anchor in the
     * bottom band or in ROTATION_270 while overlapping, the anchor minus the deco width falls in
     * the start corner band.
     */
    private boolean isDecoBlockingLeft(int leftRegion, int leftRegionInside) {
        if ((isFoldDecoActive()
            && screenRotation == Surface.ROTATION_0
            && anchorCenterY > displayHeight - getDecoHeight()
            && anchorCenterX - getDecoWidth() >= leftRegionInside
            && anchorCenterX - getDecoWidth() <= leftRegion)) {
            return true;
        }
        return isFoldDecoActive() && screenRotation == Surface.ROTATION_270
            && isDecoOverlapping() && anchorCenterX - getDecoWidth() >= leftRegionInside
            && anchorCenterX - getDecoWidth() <= leftRegion;
    }

    /**
     * RIGHT arrow is forced when the anchor lies within the deco width of the inner right
     * boundary: ROTATION_90 with the anchor in the bottom band, or ROTATION_180 with it in the top
     * band.
     */
    private boolean isDecoBlockingRightArrow(int rightRegionInside) {
        if (isFoldDecoActive() && screenRotation == Surface.ROTATION_90
            && anchorCenterY > displayHeight - getDecoHeight()
            && anchorCenterX >= rightRegionInside - getDecoWidth()) {
            return true;
        }
        return isFoldDecoActive() && screenRotation == Surface.ROTATION_180
            && anchorCenterY < getDecoHeight()
            && anchorCenterX >= rightRegionInside - getDecoWidth();
    }

    /**
     * LEFT arrow is forced when the anchor minus the deco width lies left of the inner left
     * boundary, in ROTATION_0 with the anchor in the bottom band or ROTATION_270 with it in the
     * top band.
     */
    private boolean isDecoBlockingLeftArrow(int leftRegionInside) {
        if (isFoldDecoActive() && screenRotation == Surface.ROTATION_0
            && anchorCenterY > displayHeight - getDecoHeight()
            && anchorCenterX - getDecoWidth() < leftRegionInside) {
            return true;
        }
        return isFoldDecoActive() && screenRotation == Surface.ROTATION_270
            && anchorCenterY < getDecoHeight()
            && anchorCenterX - getDecoWidth() <= leftRegionInside;
    }

    /**
     * Whether the bubble reaches the bottom deco region while the anchor is outside the given range.
     *
     * @return a boolean to indicate whether the bubble is blocked by the deco.
     */
    private boolean isDecoBlockingBottom(int topRegion, int bottomRegion) {
        // getBottom is this view's bottom from the last layout, so the check looks at where the
        // bubble currently sits rather than where it will go.
        if ((isFoldDecoActive()
            && getBottom() >= displayHeight - getDecoHeight()
            && screenRotation == Surface.ROTATION_0
            && anchorCenterY <= displayHeight - getDecoHeight())) {
            if (anchorCenterX < topRegion || anchorCenterX > bottomRegion) {
                //Used to determine in the adjustArrowOffset.
                bottomDecoBlocking = true;
                return true;
            }
        }
        if ((isFoldDecoActive()
            && getBottom() >= displayHeight - getDecoHeight()
            && screenRotation == Surface.ROTATION_90
            && anchorCenterY <= displayHeight - getDecoHeight())) {
            if (anchorCenterX < topRegion || anchorCenterX > bottomRegion) {
                bottomDecoBlocking = true;
                return true;
            }
        }
        return false;
    }

    /**
     * End-corner counterpart of isDecoBlockingLeft: the end band is moved left by the deco width,
     * in ROTATION_90 with the anchor in the bottom band or ROTATION_180 while overlapping.
     */
    private boolean isDecoBlockingBottomCenter(int centerRegion, int centerRegionInside) {
        if ((isFoldDecoActive()
            && screenRotation == Surface.ROTATION_90
            && anchorCenterY > displayHeight - getDecoHeight()
            && anchorCenterX >= centerRegion - getDecoWidth()
            && anchorCenterX <= centerRegionInside - getDecoWidth())) {
            return true;
        }
        return isFoldDecoActive() && screenRotation == Surface.ROTATION_180
            && isDecoOverlapping()
            && anchorCenterX >= centerRegion - getDecoWidth()
            && anchorCenterX <= centerRegionInside - getDecoWidth();
    }

    /**
     * Whether the bubble lies below the top deco region while the anchor is outside the given range.
     *
     * @return a boolean to indicate whether the bubble is blocked by the deco.
     */
    private boolean isDecoBlockingTop(int topRegion, int bottomRegion) {
        // getTop reflects the last layout; in ROTATION_270 the anchor top minus the arrow gap is
        // compared, in ROTATION_180 the anchor center.
        if ((isFoldDecoActive()
            && getTop() >= getDecoHeight()
            && screenRotation == Surface.ROTATION_270
            && mAnchorRectF.top - arrowPointSpace >= getDecoHeight())) {
            if (anchorCenterX < topRegion || anchorCenterX > bottomRegion) {
                //Used to determine in the adjustArrowOffset.
                topDecoBlocking = true;
                return true;
            }
        }
        if ((isFoldDecoActive()
            && getTop() >= getDecoHeight()
            && screenRotation == Surface.ROTATION_180
            && anchorCenterY >= getDecoHeight())) {
            if (anchorCenterX < topRegion || anchorCenterX > bottomRegion) {
                //Used to determine in the adjustArrowOffset.
                topDecoBlocking = true;
                return true;
            }
        }
        return false;
    }

    /**
     * Balances two visible buttons when either ellipsizes its text. It measures the second button
     * alone across the available width, then caps widths: both at half when both are wide or both
     * ellipsize, otherwise the narrower button keeps its width and the wider gets the rest. Reads
     * mWidth, so it must run after updateBubbleShowParams takes the snapshot.
     */
    private void adjustButtonWidths() {
        if (null != firstButton
            && null != secondButton) {
            if (firstButton.getVisibility() == View.GONE
                || secondButton.getVisibility() == View.GONE) {
                return;
            }
            boolean firstEllipsized = isEllipsized(firstButton);
            boolean secondEllipsized = isEllipsized(secondButton);
            // Ellipsis state comes from the last measure, so buttons must have been measured
            // before this check.
            if (firstEllipsized || secondEllipsized) {
                int firstButtonWidth = firstButton.getMeasuredWidth();
                firstButton.setVisibility(View.GONE);
                int totalWidth;
                // Available width depends on the layout style: the text-and-button container for
                // style 512, the bubble width for style 256, and otherwise the bubble width less a
                // margin that differs when the cancel button shows.
                if (layoutStyle == STYLE_512) {
                    totalWidth = textButtonContainer.getMeasuredWidth();
                    totalWidth -= getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_horizontal);
                } else if (layoutStyle == STYLE_256) {
                    totalWidth = mWidth;
                    totalWidth -= getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin);
                } else if (cancelButtonView != null
                    && cancelButtonView.getVisibility() == View.VISIBLE) {
                    totalWidth = mWidth;
                    totalWidth -= getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_vertical2);
                } else {
                    totalWidth = mWidth;
                    totalWidth -= getResources().getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_vertical);
                }
                // Measuring with the first button gone tells how wide the second button wants to
                // be on its own.
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonContainer.getMeasuredHeight(), MeasureSpec.EXACTLY);
                buttonContainer.measure(widthMeasureSpec, heightMeasureSpec);
                secondEllipsized = isEllipsized(secondButton);
                int secondButtonWidth = secondButton.getMeasuredWidth();
                firstButton.setVisibility(View.VISIBLE);
                // With a 600px container, widths 200 and 500 give the second button a max width of
                // 400; widths 350 and 400 are both at or past 300, so each gets 300.
                int halfContainerWidth = buttonContainer.getMeasuredWidth() / 2;
                if (firstEllipsized && secondEllipsized
                    || (firstButtonWidth >= halfContainerWidth
                    && secondButtonWidth >= halfContainerWidth)) {
                    secondButton.setMaxWidth(halfContainerWidth);
                    firstButton.setMaxWidth(halfContainerWidth);
                } else if (firstButtonWidth < secondButtonWidth) {
                    secondButton.setMaxWidth(buttonContainer.getMeasuredWidth() - firstButtonWidth);
                } else {
                    firstButton.setMaxWidth(buttonContainer.getMeasuredWidth() - secondButtonWidth);
                }
            }
        }
    }

    /**
     * Checks only the last line of the text layout; no layout yet (not measured) counts as not
     * ellipsized.
     */
    private boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (null != layout) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the bubble right of the anchor, vertically centered on it. With container 1080,
     * anchor right 300, width 400, gap 8 and no shift, the LTR x is 308 and the RTL x is 1080 -
     * 300 - 400 - 8 = 372. The pivot sits on the left edge at the arrow height so scaling grows
     * from the arrow.
     */
    private void layoutLeftBubble() {
        int anchorLeft = anchorLocationSet ? anchorX : (int) mAnchorRectF.right;
        mBubblePopOffsetX = anchorLeft + arrowShiftX + arrowPointSpace + bubbleOffsetXSetting;
        mBubbleOffsetX = rtlLayout
            ? (containerSize[0] - anchorLeft - mWidth - arrowShiftX
            - arrowPointSpace + bubbleOffsetXSetting) : mBubblePopOffsetX;
        mBubbleOffsetY =
            anchorCenterY - (mHeight / 2) + arrowShiftY + bubbleOffsetYSetting;

        setPivotX(0);
        setPivotY((mHeight / 2) + arrowOffset);
    }

    /**
     * Places the bubble left of the anchor; the RTL value equals container width minus the LTR x
     * minus the width, with the caller offset added rather than mirrored.
     */
    private void layoutRightBubble() {
        int anchorRight = anchorLocationSet ? anchorX : (int) mAnchorRectF.left;
        mBubblePopOffsetX = anchorRight - mWidth + arrowShiftX - arrowPointSpace + bubbleOffsetXSetting;
        mBubbleOffsetX = rtlLayout
            ? (containerSize[0] - anchorRight - arrowShiftX + arrowPointSpace + bubbleOffsetXSetting)
            : mBubblePopOffsetX;
        mBubbleOffsetY =
            anchorCenterY - (mHeight / 2) + arrowShiftY + bubbleOffsetYSetting;

        setPivotX(mWidth);
        setPivotY((mHeight / 2) + arrowOffset);
    }

    /**
     * Places the bubble below the anchor, centered on the anchor center plus any shift; the pivot
     * is the top edge at the arrow position.
     */
    private void layoutTopBubble() {
        int anchorTop = anchorLocationSet ? anchorY : (int) mAnchorRectF.bottom;
        int anchorHorizontal = anchorCenterX;
        int halfWidth = mWidth / 2;
        mBubblePopOffsetX = anchorHorizontal - halfWidth + arrowShiftX + bubbleOffsetXSetting;
        mBubbleOffsetX = rtlLayout
            ? (containerSize[0] - anchorHorizontal - halfWidth - arrowShiftX + bubbleOffsetXSetting)
            : mBubblePopOffsetX;
        // The vertical position starts below the anchor bottom (or the explicit anchorY) plus the
        // arrow gap.
        mBubbleOffsetY = anchorTop + arrowShiftY + arrowPointSpace + bubbleOffsetYSetting;

        setPivotX(halfWidth + arrowOffset);
        setPivotY(0);
    }

    /**
     * Places the bubble above the anchor; its bottom sits arrowPointSpace above the anchor top and
     * the pivot is the bottom edge at the arrow position.
     */
    private void layoutBottomBubble() {
        int anchorBottom = anchorLocationSet ? anchorY : (int) mAnchorRectF.top;
        int anchorHorizontal = anchorCenterX;
        int halfWidth = mWidth / 2;
        mBubblePopOffsetX = anchorHorizontal - halfWidth + arrowShiftX + bubbleOffsetXSetting;
        mBubbleOffsetX = rtlLayout
            ? (containerSize[0] - anchorHorizontal - halfWidth - arrowShiftX + bubbleOffsetXSetting)
            : mBubblePopOffsetX;
        mBubbleOffsetY = anchorBottom - mHeight + arrowShiftY - arrowPointSpace + bubbleOffsetYSetting;

        setPivotX(halfWidth + arrowOffset);
        setPivotY(mHeight);
    }

    /**
     * Chooses the arrow placement and the bubble position from the snapshot size: a corner arrow
     * uses layoutPopupBubble, otherwise the offset is resolved (from ratio, request, or automatic
     * placement) and the direction-specific layout method sets offsets and pivot.
     */
    private void layoutArrowAndBubble() {
        updateBubbleEdges();

        // Corner arrows ignore arrowOffset; the bubble is placed so the corner sits under the
        // anchor.
        if (arrowOnEdge) {
            layoutPopupBubble();
            updateRoundBubblePath();
        } else {
            final int offsetLimit = getArrowAvailableOffset();

            // A ratio of 0.5 with an available offset of 94 yields 47.
            if (Float.compare(arrowOffsetRatio, 0.0f) != 0) {
                this.arrowOffsetSetting = (int) (arrowOffsetRatio * offsetLimit);
            }

            // Out-of-range requests, including the unset Integer.MAX_VALUE, hand placement to
            // adjustArrowOffset, which keeps the bubble on screen and moves the arrow as far as
            // allowed.
            if (Math.abs(arrowOffsetSetting) > offsetLimit) {
                adjustArrowOffset();
            } else {
                // Vertical arrows mirror the requested offset under RTL when RTL support is on.
                int offsetRealTime = rtlLayout && mIsSupportRtl && arrowVertical ? -arrowOffsetSetting : arrowOffsetSetting;
                // A non-zero offset is drawn first and the bubble is shifted by its negative so
                // the arrow tip stays over the anchor, plus any correction to stay inside the
                // container.
                if (offsetRealTime != 0) {
                    setArrowOffsetInternal(offsetRealTime);
                    adjustArrowForContent();
                } else {
                    // With no requested offset, the shift is computed first and the arrow is drawn
                    // opposite to it so it still points at the anchor; arrowOffset is then reset
                    // to 0, so the pivot and saved state see 0 while the path keeps the drawn
                    // offset. A bubble 30px past the left side moves 30 right and its arrow is
                    // drawn 30 left of center.
                    adjustArrowForContent();
                    setArrowOffsetInternal(offsetRealTime - (arrowVertical ? arrowShiftX : arrowShiftY));
                    arrowOffset = offsetRealTime;
                }
            }

            // Each direction method reads arrowShiftX or arrowShiftY and arrowOffset as resolved
            // above.
            switch (arrowDirection) {
                case LEFT:
                    layoutLeftBubble();
                    break;
                case TOP:
                    layoutTopBubble();
                    break;
                case RIGHT:
                    layoutRightBubble();
                    break;
                case BOTTOM:
                    layoutBottomBubble();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Positions a bubble whose arrow sits at a body corner: the corner arrow starts one radius in
     * from the edge, so the bubble edge goes one radius before the anchor center and is clamped to
     * the edge space plus inset. The pivot is set at the corner arrow.
     */
    private void layoutPopupBubble() {
        float pivotY;
        if (arrowAtStartEdge) {
            // Anchor 60, radius 16, edge space 24 and no inset give max(44, 24) = 44.
            int offset = anchorCenterX - bubbleRadius;
            int threshold = bubbleEdgeSpace + safeInsetsAdjusted[0];
            mBubblePopOffsetX = Math.max(offset, threshold);
            mBubbleOffsetX = rtlLayout ? (containerSize[0] - mBubblePopOffsetX - mWidth) : mBubblePopOffsetX;
            setPivotX(bubbleRadius);
        } else {
            // End corner uses the same rule measured from the right side; the RTL offset is that
            // right margin directly.
            int rightOffset = containerSize[0] - anchorCenterX - bubbleRadius;
            int leftThreshold = bubbleEdgeSpace + safeInsetsAdjusted[2];
            int maxOffset = Math.max(rightOffset, leftThreshold);
            mBubblePopOffsetX = containerSize[0] - maxOffset - mWidth;
            mBubbleOffsetX = rtlLayout ? maxOffset : mBubblePopOffsetX;
            setPivotX(mWidth - bubbleRadius);
        }
        // TOP puts the bubble below the anchor and any other direction above it; anchorY of -1
        // selects the anchor view edges.
        if (arrowDirection == HnBubbleStyle.ArrowDirection.TOP) {
            int anchorBottom = anchorY == -1 ? (int) mAnchorRectF.bottom : anchorY;
            pivotY = 0;

            mBubbleOffsetY = anchorBottom + arrowPointSpace;
        } else {
            int anchorTop = anchorY == -1 ? (int) mAnchorRectF.top : anchorY;
            pivotY = mHeight;

            mBubbleOffsetY = anchorTop - mHeight - arrowPointSpace;
        }
        setPivotY(pivotY);
    }

    /**
     * Shifts the bubble so that it stays inside the screen while the arrow keeps its offset.
     */
    private void adjustArrowForContent() {
        // Computes the shift that keeps the arrow tip over the anchor and the bubble inside the
        // container. arrowPosX is the tip position within the bubble; spaceLeft and spaceRight are
        // the margins left once the tip sits on the anchor. Anchor 100, width 400 and offset 0
        // give a tip at 200 and spaceLeft -124 with edge space 24, so the bubble moves 124 right.
        if (arrowVertical) {
            int arrowPosX = mWidth / 2 + arrowOffset;
            int spaceLeft =
                anchorCenterX - arrowPosX - safeInsetsAdjusted[0] - bubbleEdgeSpace;
            int spaceRight =
                containerSize[0] - anchorCenterX - (mWidth - arrowPosX) - safeInsetsAdjusted[2]
                    - bubbleEdgeSpace;
            // The base shift cancels the arrow offset; only one side is corrected, and the left or
            // top side wins when both overflow.
            arrowShiftX = -arrowOffset;
            if (spaceLeft < 0) {
                arrowShiftX += -spaceLeft;
            } else if (spaceRight < 0) {
                arrowShiftX += spaceRight;
            }
        } else {
            int arrowPosY = mHeight / 2 + arrowOffset;
            int spaceTop =
                anchorCenterY - arrowPosY - safeInsetsAdjusted[1] - bubbleEdgeSpace;
            int spaceBottom =
                containerSize[1] - anchorCenterY - (mHeight - arrowPosY) - safeInsetsAdjusted[3]
                    - bubbleEdgeSpace;
            arrowShiftY = -arrowOffset;
            if (spaceTop < 0) {
                arrowShiftY += -spaceTop;
            } else if (spaceBottom < 0) {
                arrowShiftY += spaceBottom;
            }
        }
    }

    /**
     * Automatic placement: measures the margin on each side if the bubble were centered on the
     * anchor, moves the bubble by any deficit, and moves the arrow the opposite way, capped at the
     * available offset. A left deficit of 50 with a limit of 94 shifts the bubble 50 right and
     * sets the offset to -50; a deficit of 150 still shifts 150 but the arrow stops at -94.
     */
    private void adjustArrowOffset() {
        int offset = getArrowAvailableOffset();
        // Margins for a centered bubble, each already reduced by the inset and edge space.
        int arrowThresholdWithLeft =
            anchorCenterX - mWidth / 2 - safeInsetsAdjusted[0] - bubbleEdgeSpace;
        int arrowThresholdWithRight =
            containerSize[0] - anchorCenterX - mWidth / 2 - safeInsetsAdjusted[2]
                - bubbleEdgeSpace;
        int arrowThresholdWithTop =
            anchorCenterY - mHeight / 2 - safeInsetsAdjusted[1] - bubbleEdgeSpace;
        int arrowThresholdWithBottom =
            containerSize[1] - anchorCenterY - mHeight / 2 - safeInsetsAdjusted[3]
                - bubbleEdgeSpace;
        int arrowShift = 0;
        if (arrowVertical) {
            // On a fold deco the deco width is removed from the margin on the side where the deco
            // lies.
            if (isLeftDecoActive()) {
                arrowThresholdWithLeft = anchorCenterX - (getDecoRegion().right - getDecoRegion().left)
                    - mWidth / 2 - safeInsetsAdjusted[0] - bubbleEdgeSpace;
            } else {
                if (isRightDecoActive()) {
                    arrowThresholdWithRight = containerSize[0] - anchorCenterX
                        - mWidth / 2 - safeInsetsAdjusted[2] - bubbleEdgeSpace
                        - (getDecoRegion().right - getDecoRegion().left);
                }
            }
            // Left deficits take precedence; with no deficit on either side the arrow is centered.
            if (arrowThresholdWithLeft < 0) {
                arrowShift = -arrowThresholdWithLeft;
                if (arrowThresholdWithLeft + offset >= 0) {
                    setArrowOffsetInternal(arrowThresholdWithLeft);
                } else {
                    setArrowOffsetInternal(-offset);
                }
            } else if (arrowThresholdWithRight < 0) {
                // Right deficit is negative, so it shifts the bubble left and the arrow right.
                arrowShift = arrowThresholdWithRight;
                if (arrowShift + offset >= 0) {
                    setArrowOffsetInternal(-arrowThresholdWithRight);
                } else {
                    setArrowOffsetInternal(offset);
                }
            } else {
                setArrowOffsetInternal(0);
            }
            arrowShiftX = arrowShift;
        } else {
            // Horizontal arrows apply the same rule vertically; these bounds define the horizontal
            // range used by the deco checks.
            int arrowHorizontalThresholdLeft =
                horizontalArrowThreshold + safeInsetsAdjusted[0];
            int arrowHorizontalThresholdRight =
                containerSize[0] - horizontalArrowThreshold - safeInsetsAdjusted[2];
            // The latched flag keeps the bottom correction active across passes until the anchor
            // enters the bottom deco band inside the range, which clears it.
            if (isDecoBlockingBottom(arrowHorizontalThresholdLeft,
                arrowHorizontalThresholdRight) || bottomDecoBlocking) {
                arrowThresholdWithBottom = containerSize[1] - anchorCenterY - mHeight / 2
                    - safeInsetsAdjusted[3] - bubbleEdgeSpace - getDecoHeight();
                // Since the horizontal range has a left and right edge, either in-range condition
                // clears the latch.
                if (anchorCenterY > displayHeight - getDecoHeight() && anchorCenterX
                    >= horizontalArrowThreshold + safeInsetsAdjusted[0]) {
                    bottomDecoBlocking = false;
                }
                if (anchorCenterY > displayHeight - getDecoHeight() && anchorCenterX
                    <= containerSize[0] - horizontalArrowThreshold - safeInsetsAdjusted[2]) {
                    bottomDecoBlocking = false;
                }
            }
            // Same latch logic for the top deco, cleared when the anchor top minus the arrow gap
            // falls inside the top band.
            if (isDecoBlockingTop(horizontalArrowThreshold + safeInsetsAdjusted[0],
                containerSize[0] - horizontalArrowThreshold - safeInsetsAdjusted[2])
                || topDecoBlocking) {
                arrowThresholdWithTop = anchorCenterY - mHeight / 2
                    - safeInsetsAdjusted[1] - bubbleEdgeSpace - getDecoHeight();
                if (mAnchorRectF.top - arrowPointSpace < getDecoHeight()
                    && anchorCenterX >= horizontalArrowThreshold + safeInsetsAdjusted[0]) {
                    topDecoBlocking = false;
                }
                if (mAnchorRectF.top - arrowPointSpace < getDecoHeight()
                    && anchorCenterX <= containerSize[0] - horizontalArrowThreshold
                    - safeInsetsAdjusted[2]) {
                    topDecoBlocking = false;
                }
            }
            // Top deficits take precedence over bottom ones, mirroring the vertical case.
            if (arrowThresholdWithTop < 0) {
                arrowShift = -arrowThresholdWithTop;
                if (arrowThresholdWithTop + offset >= 0) {
                    setArrowOffsetInternal(arrowThresholdWithTop);
                } else {
                    setArrowOffsetInternal(-offset);
                }
            } else if (arrowThresholdWithBottom < 0) {
                arrowShift = arrowThresholdWithBottom;
                if (arrowShift + offset >= 0) {
                    setArrowOffsetInternal(-arrowThresholdWithBottom);
                } else {
                    setArrowOffsetInternal(offset);
                }
            } else {
                setArrowOffsetInternal(0);
            }
            arrowShiftY = arrowShift;
        }
    }

    private int getDecoInsetValue(int index) {
        int insetValue = 0;
        if (decoSafeInsetObj instanceof Rect) {
            switch (index) {
                case 0:
                    insetValue = ((Rect) decoSafeInsetObj).left;
                    break;
                case 1:
                    insetValue = ((Rect) decoSafeInsetObj).bottom;
                    break;
                case 2:
                    insetValue = ((Rect) decoSafeInsetObj).right;
                    break;
                case 3:
                    insetValue = ((Rect) decoSafeInsetObj).top;
                    break;
                default:
                    break;
            }
        } else {
            HnLogger.error(TAG, "DecoSafeInset is illegal.");
            insetValue = -1;
        }
        return insetValue;
    }

    /**
     * Reflected deco mode, or -1 with a log when it is missing or not an Integer.
     */
    private int getDecoMode() {
        int decoMode = -1;
        if (decoModeObj instanceof Integer) {
            decoMode = (int) decoModeObj;
        } else {
            HnLogger.error(TAG, "DecoMode is illegal.");
        }
        return decoMode;
    }

    /**
     * Deco sizes are 0 when no region is known, because getDecoRegion then returns an empty rect;
     * each call builds a new Rect and logs when the region is missing.
     */
    private int getDecoHeight() {
        return getDecoRegion().bottom - getDecoRegion().top;
    }

    private int getDecoWidth() {
        return getDecoRegion().right - getDecoRegion().left;
    }

    /**
     * Returns the reflected region itself when it is a Rect, so callers read it directly;
     * otherwise a new empty rect.
     */
    private Rect getDecoRegion() {
        Rect decoRegion = new Rect();
        if (decoRegionRaw instanceof Rect) {
            decoRegion = (Rect) decoRegionRaw;
        } else {
            HnLogger.error(TAG, "DecoMode is illegal.");
        }
        return decoRegion;
    }

    /**
     * Height of the current window bounds rather than the physical display; with a null context it
     * returns 0. With an Activity context it also copies the window cutout mode into cutoutMode.
     */
    public int getDisplayHeight(Context context) {
        if (null == context) {
            return 0;
        }
        if (context instanceof Activity) {
            WindowManager.LayoutParams windowParam = ((Activity) context).getWindow().getAttributes();
            cutoutMode = windowParam.layoutInDisplayCutoutMode;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE);
        // The DisplayMetrics fallback is used only when no window manager is available.
        if (windowManager != null) {
            WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
            return metrics.getBounds().height();
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return displayMetrics.heightPixels;
        }
    }

    /**
     * Get display width
     *
     * @param context context
     * @return displayWidth
     */
    public int getDisplayWidth(Context context) {
        // Width of the current window bounds, or DisplayMetrics width without a window manager; 0
        // for a null context.
        if (null == context) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE);
        if (windowManager != null) {
            WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
            return metrics.getBounds().width();
        } else {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return displayMetrics.widthPixels;
        }
    }

    /**
     * Makes a fresh reflective call each time; -1 when the manager is missing or the result is not
     * an Integer.
     */
    private int getDisplayMode() {
        int displayMode = -1;
        if (foldScreenManager == null) {
            HnLogger.error(TAG, "mHwFoldScreenManagerEx is null.");
            return displayMode;
        }
        Object oDisplayMode = HwReflectUtil.callMethod(foldScreenManager,
            METHOD_GET_DISPLAY_MODE, null, null,
            CLASS_FOLD_SCREEN_MANAGER_EX);
        if (oDisplayMode instanceof Integer) {
            displayMode = (int) oDisplayMode;
        } else {
            HnLogger.error(TAG, "DisplayMode can not instanceof Integer.");
        }
        return displayMode;
    }

    /**
     * Get the rotation of the default display.
     */
    public int getScreenRotate(Context context) {
        // Default-display rotation, or ROTATION_0 when no context or window manager is available.
        int screenRotate = Surface.ROTATION_0;
        if (null == context) {
            return screenRotate;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(
            Context.WINDOW_SERVICE);
        if (windowManager != null) {
            screenRotate = windowManager.getDefaultDisplay().getRotation();
        }
        return screenRotate;
    }

    /**
     * Anchor bounds in window coordinates from getLocationInWindow plus the view size; a null view
     * yields an empty rect and a warning.
     */
    public RectF getViewWindowLocation(View view) {
        if (view == null) {
            HnLogger.warning(TAG, "you need set an anchor view");
            return new RectF();
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0], location[1], view.getWidth() + location[0],
            view.getHeight() + location[1]);
    }

    /**
     * Switch to blur mode by compatible blur switch interface
     *
     * @param isOn if the mode is or not enabled
     */
    public void setViewBlurEnable(boolean isOn) {
        // Check for capability of HnBlurSwitch interface
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(getContext())) {
            return;
        } else if (!HwReflectUtil.confirmMethodExsit("setAlpha",
            new Class[]{float.class}, "com.hihonor.android.graphics.BlurOutlineEx")) {
            return;
        } else {
            // Blur status changes only after both capability checks pass; otherwise the method
            // returns with status and switch unchanged.
            setBlurStatus(isOn);
        }
        // Night mode decides the default grade, taken only when no grade was set.
        int nightMode = getContext().getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;

        if (blurGrade == -1) {
            blurGrade = nightMode == Configuration.UI_MODE_NIGHT_YES ? 105 : 101;
        }
        // The switch is created lazily with the grade in effect at first use; setBlurGrade
        // recreates it for later grade changes.
        if (blurSwitch == null) {
            blurSwitch = new HnBlurSwitch(getContext(), this, blurGrade);
        }
        if (isOn) {
            blurSwitch.setNeedClipToOutLine(false);
            blurSwitch.setBlurOnlyClip(true);
            // The default mask color is applied only to a switch this method created, not to one
            // made by setBlurGrade.
            if (!blurSwitchCreated) {
                blurSwitch.setCustomizeBlurMaskColor(
                    context.getResources().getColor(
                        R.color.magic_color_tooltips_bg));
            }
        }
        blurSwitch.setViewBlurEnable(isOn);
        setColorContrastEnhance(isOn);
    }

    /**
     * Maps the raw display safe insets to the current rotation.
     */
    private void updateSafeInsetRect() {
        // Caller-supplied insets win over rotated display insets.
        if (safeInsetsSet && null != safeInsetsOverride) {
            safeInsetsAdjusted[0] = safeInsetsOverride.left;
            safeInsetsAdjusted[1] = safeInsetsOverride.top;
            safeInsetsAdjusted[2] = safeInsetsOverride.right;
            safeInsetsAdjusted[3] = safeInsetsOverride.bottom;
            return;
        }
        // Insets apply only when enabled and the container is the display; an explicit parent size
        // means the caller supplies the geometry.
        boolean borderPluginOn = applySafeInsets
            && parentWidthSetting == -1 && parentHeightSetting == -1;
        if (borderPluginOn) {
            // Rotates the raw left, top, right, bottom insets to the current rotation: in
            // ROTATION_90 each entry takes the next raw one, so raw {0, 100, 0, 50} becomes {100,
            // 0, 50, 0}.
            switch (screenRotation) {
                case Surface.ROTATION_0:
                    for (int index = 0; index < 4; index++) {
                        safeInsetsAdjusted[index] = safeInsetsRaw[index];
                    }
                    // In the natural orientation the top inset is dropped when the window never
                    // draws into the cutout.
                    if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        safeInsetsAdjusted[1] = 0;
                    }
                    break;
                case Surface.ROTATION_90:
                    for (int index = 0; index < 4; index++) {
                        safeInsetsAdjusted[index] = safeInsetsRaw[(index + 1) % 4];
                    }
                    // In the landscape rotations the cutout-side inset is kept only when the
                    // window may draw into the cutout (ALWAYS or SHORT_EDGES).
                    if (cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                        && cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        safeInsetsAdjusted[0] = 0;
                    }
                    break;
                case Surface.ROTATION_180:
                    for (int index = 0; index < 4; index++) {
                        safeInsetsAdjusted[index] = safeInsetsRaw[(index + 2) % 4];
                    }
                    if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                        safeInsetsAdjusted[3] = 0;
                    }
                    break;
                case Surface.ROTATION_270:
                    for (int index = 0; index < 4; index++) {
                        safeInsetsAdjusted[index] = safeInsetsRaw[(index + 3) % 4];
                    }
                    if (cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
                        && cutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        safeInsetsAdjusted[2] = 0;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Insets disabled: all four entries are zero.
            for (int index = 0; index < 4; index++) {
                safeInsetsAdjusted[index] = 0;
            }
        }
    }

    /**
     * Computes the container width and height from the parent size set by the
     * caller or from the display size, the orientation and the cutout mode.
     */
    private void updateContainerBounds() {
        // With no explicit parent size the container comes from the window size, arranged by
        // orientation, then reduced by the top safe inset on the cutout side when the window does
        // not draw there.
        if (parentWidthSetting == -1 && parentHeightSetting == -1) {
            // Rebuild mode takes the window size as is; otherwise the longer side becomes the
            // width in landscape (unless embedded) and the height in portrait.
            if (configChangeRebuild) {
                containerSize[0] = displayWidth;
                containerSize[1] = displayHeight;
            } else if (!portraitFlag && !activityEmbedded) {
                containerSize[0] = Math.max(displayWidth, displayHeight);
                containerSize[1] = Math.min(displayWidth, displayHeight);
            } else {
                containerSize[0] = Math.min(displayWidth, displayHeight);
                containerSize[1] = Math.max(displayWidth, displayHeight);
            }
            // With cutout mode NEVER a portrait 1080 by 2400 window and a top inset of 100 yields
            // 1080 by 2300; in landscape the width is reduced instead, except on an inward fold in
            // display mode 2.
            if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                if (portraitFlag) {
                    containerSize[1] -= safeInsetsAdjusted[1];
                } else if (!isInwardFoldDevice() || getDisplayMode() != 2) {
                    containerSize[0] -= safeInsetsAdjusted[1];
                }
            } else if (cutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
                && !portraitFlag && (!isInwardFoldDevice() || getDisplayMode() != 2)) {
                containerSize[0] -= safeInsetsAdjusted[1];
            }
            return;
        }
        // An explicit parent size replaces all display logic; a caller that sets only one of the
        // two leaves the other at -1.
        containerSize[0] = parentWidthSetting;
        containerSize[1] = parentHeightSetting;
    }

    /**
     * Vertically centers the text and buttons beside a taller image by
     * resizing the compensate views, then measures the bubble again.
     */
    private void updateButtonContainerHeight() {
        // For style 512 with a visible image, sizes two spacer views so the text and buttons sit
        // centered beside a taller image, then measures the bubble again.
        if (layoutStyle == STYLE_512) {
            if (bubbleImageView != null && bubbleImageView.getVisibility() == View.VISIBLE) {
                int imageHeight = bubbleImageView.getMeasuredHeight();
                int titleHeight;
                if (bubbleTitleView != null && bubbleTitleView.getVisibility() == View.VISIBLE) {
                    titleHeight = getResources().getDimensionPixelSize(R.dimen.hnbubble_text_vertical_margin)
                        + bubbleTitleView.getMeasuredHeight();
                } else {
                    titleHeight = 0;
                }
                int messageHeight = bubbleMessageView != null && bubbleMessageView.getVisibility() == View.VISIBLE
                    ? bubbleMessageView.getMeasuredHeight() : 0;
                int buttonMargin;
                int buttonHeight;
                if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
                    buttonMargin = getResources()
                        .getDimensionPixelSize(R.dimen.hnbubble_button_container_vertical_margin);
                    // Button height excludes its vertical margins, which are counted once as
                    // totalMargin.
                    buttonHeight = firstButton.getMeasuredHeight() - buttonMargin * 2;
                } else {
                    buttonMargin = 0;
                    buttonHeight = 0;
                }
                int totalMargin = buttonMargin * 2;
                // Image 200, title 40 plus 8 margin, message 60, button 56 with margin 8: button
                // height 40, totalMargin 16, content 164.
                int contentHeight = titleHeight + messageHeight + buttonHeight + totalMargin;
                if (contentHeight < imageHeight && centerCompensateView != null && buttonCompensateView != null) {
                    // With those values the center spacer gets (200 - 164 + 16) / 2 = 26 and the
                    // button spacer 26 - 16 = 10, never below 0.
                    int compensateHeight = (imageHeight - contentHeight + totalMargin) / 2;
                    LinearLayout.LayoutParams centerParams =
                        (LinearLayout.LayoutParams) centerCompensateView.getLayoutParams();
                    centerParams.height = compensateHeight;
                    centerCompensateView.setVisibility(View.VISIBLE);
                    centerCompensateView.setLayoutParams(centerParams);
                    LinearLayout.LayoutParams buttonParams =
                        (LinearLayout.LayoutParams) buttonCompensateView.getLayoutParams();
                    int buttonCompensateHeight = compensateHeight - totalMargin;
                    buttonParams.height = buttonCompensateHeight <= 0 ? 0 : buttonCompensateHeight;
                    buttonCompensateView.setVisibility(View.VISIBLE);
                    buttonCompensateView.setLayoutParams(buttonParams);
                } else if (centerCompensateView != null && buttonCompensateView != null) {
                    centerCompensateView.setVisibility(View.GONE);
                    buttonCompensateView.setVisibility(View.GONE);
                }
                // Spacer sizes changed, so the bubble is measured again with the same direction
                // and room.
                updateLayoutSize();
            }
        }
    }

    /**
     * Computes the bubble position from the measured size and starts or ends
     * the show animation.
     */
    public void updateBubbleShowParams(boolean isAnimatingOption) {
        // Snapshot of the measured size that button balancing, path building and positioning all
        // read.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

        // Button max widths change here but the bubble is not remeasured in this method.
        adjustButtonWidths();

        layoutArrowAndBubble();

        // Reset all the offsets for the next time the bubble showed.
        resetArrowState();

        // Without animation the animators are ended, which applies their end values at once.
        if (isAnimatingOption && mIsShowAnim) {
            showAnimator.start();
            showAlphaAnimator.start();
        } else {
            showAnimator.end();
            showAlphaAnimator.end();
        }
    }

    /**
     * Positions without animation; setX and setY are applied only with an explicit parent size,
     * using the left-to-right x since view positions are in parent coordinates.
     */
    void applyBubblePosition() {
        updateBubbleShowParams(false);
        if (parentWidthSetting != -1 || parentHeightSetting != -1) {
            setX(mBubblePopOffsetX);
            setY(mBubbleOffsetY);
        }
    }

    /**
     * Get preferred width in max-columns.
     */
    @Override
    public int getColumnSuggestWidth() {
        // Float division, so a zero container height yields an infinite or NaN ratio instead of an
        // exception.
        columnRatio = (float) containerSize[0] / containerSize[1];
        columnCount = columnSystem.getTotalColumnCount();
        gutter = columnSystem.getGutter();
        singleColumnWidth = (int) columnSystem.getSingleColumnWidth();
        // Wide containers (ratio above 1.33) with exactly 8 columns and style 768 get two gutters
        // and three columns.
        if (columnCount == COLUMN_COUNT_LIMIT && columnRatio > COLUMN_RATIO_LIMIT
            && layoutStyle == STYLE_768) {
            return 2 * gutter + 3 * singleColumnWidth;
        }
        // Otherwise the column system is reconfigured with the container size, less the deco width
        // when overlapping, and the display density; this replaces the configuration from
        // updateColumnConfig.
        if (isDecoOverlapping()) {
            columnSystem.updateConfigation(getContext(),
                containerSize[0] - getDecoWidth(), containerSize[1], displayDensity);
        } else {
            columnSystem
                .updateConfigation(getContext(), containerSize[0], containerSize[1], displayDensity);
        }
        return columnSystem.getSuggestWidth();
    }

    @Override
    public HnBubbleFrameLayout setAnchorLocation(int anchorX, int anchorY) {
        // The explicit point replaces the anchor view center and edges until setAnchorView is
        // called.
        anchorLocationSet = true;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    /**
     * Direction for the arrow to point to.
     *
     * @param direction direction for arrow pointing to anchor.
     */
    @Override
    public HnBubbleFrameLayout setArrowDirection(HnBubbleStyle.ArrowDirection direction) {
        // null is ignored; AUTO is stored and resolved during the next update.
        if (direction == null) {
            return this;
        }
        arrowDirectionSetting = direction;
        if (direction != HnBubbleStyle.ArrowDirection.AUTO) {
            setArrowDirectionInternal(direction);
        }
        return this;
    }

    @Override
    public HnBubbleStyle.ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    /**
     * Passing false leaves the current offset untouched.
     */
    public void setArrowInCenter(boolean isInCenter) {
        if (isInCenter) {
            setArrowOffset(0);
        }
    }

    /**
     * Set the distance from the geometric center of the arrow to the center
     * of the bubble.
     *
     * @param offset arrow offset, mirrored for vertical arrows in RTL layout.
     */
    @Override
    public HnBubbleFrameLayout setArrowOffset(int offset) {
        // The unmirrored request is kept for the next layout pass; the drawn offset is mirrored
        // now using rtlLayout from the last update.
        arrowOffsetSetting = offset;

        int offsetRealTime = offset;
        if (rtlLayout && mIsSupportRtl && arrowVertical) {
            offsetRealTime = -offset;
        }
        setArrowOffsetInternal(offsetRealTime);
        return this;
    }

    @Override
    public int getArrowOffset() {
        return arrowOffset;
    }

    /**
     * Shows the image view if the inflated layout has one; otherwise the call does nothing.
     */
    public HnBubbleFrameLayout setImage(Drawable image) {
        if (bubbleImageView != null) {
            bubbleImageView.setVisibility(View.VISIBLE);
            bubbleImageView.setImageDrawable(image);
        }
        return this;
    }

    /**
     * Takes effect at the next onMeasure, which writes it into minHeight.
     */
    public void setMinHeight(int minHeight) {
        minHeightSetting = minHeight;
    }

    public void setMinWidth(int minWidth) {
        minWidthSetting = minWidth;
    }

    /**
     * Any value other than -1 makes the container this size, turns off safe insets and makes
     * positioning call setX and setY.
     */
    public void setParentWidthAndHeight(int parentWidth, int parentHeight) {
        parentWidthSetting = parentWidth;
        parentHeightSetting = parentHeight;
    }

    /**
     * A null rect leaves the rotated display insets in use although the flag is set.
     */
    public void setSafeInsets(Rect safeInsets) {
        this.safeInsetsSet = true;
        this.safeInsetsOverride = safeInsets;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Stores the super state and the drawn arrow offset in a bundle; a parcel error is logged
        // and the bundle returned with whatever was stored.
        Bundle bundle = new Bundle();
        try {
            bundle.putParcelable(KEY_INSTANCE_STATE, super.onSaveInstanceState());
            bundle.putInt(KEY_ARROW_POSITION, arrowOffset);
        } catch (BadParcelableException exception) {
            HnLogger.error(TAG, "Parcelable, onSaveInstanceState error");
        }
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable instanceState;
            try {
                if (bundle.containsKey(KEY_ARROW_POSITION)) {
                    // The -1 fallback is unreachable in practice because the key is checked first.
                    arrowOffset = bundle.getInt(KEY_ARROW_POSITION, -1);
                }
                instanceState = bundle.getParcelable(KEY_INSTANCE_STATE);
                if (instanceState != null) {
                    super.onRestoreInstanceState(instanceState);
                }
            } catch (BadParcelableException e) {
                HnLogger.error(TAG, "Parcelable, onRestoreInstanceState error");
            }
            return;
        }
        // States that are not this class's bundle go to FrameLayout unchanged.
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only column metrics refresh here; the bubble is not measured or repositioned until the
        // next update call.
        updateColumnConfig(context);
    }

    @Override
    public View getAnchorView() {
        return mAnchorView;
    }

    /**
     * Whether the display safe insets are applied when positioning the bubble.
     *
     * @param isOOBE whether to apply the safe insets.
     */
    public void setApplySafeInsets(boolean isOOBE) {
        this.applySafeInsets = isOOBE;
    }

    /**
     * The anchor view of tooltip tail.
     *
     * @param anchorView the target anchor view of tooltip.
     */
    @Override
    public HnBubbleFrameLayout setAnchorView(View anchorView) {
        // Clears any explicit anchor point so the view bounds are used again.
        this.mAnchorView = anchorView;
        anchorLocationSet = false;
        return this;
    }

    @Override
    public int getAnimDuration() {
        return mAnimDuration;
    }

    /**
     * Set cutout mode used when applying the safe insets.
     *
     * @param cutoutMode display cutout mode.
     */
    public void setCutoutMode(int cutoutMode) {
        // Overwritten by getDisplayHeight whenever the context is an Activity, since that copies
        // the window cutout mode on each update.
        this.cutoutMode = cutoutMode;
    }

    /**
     * the distance from the arrow center to the bubble center.
     *
     * @param arrowOffsetRatio ratio of the distance
     */
    @Override
    public HnBubbleFrameLayout setArrowOffsetRatio(float arrowOffsetRatio) {
        this.arrowOffsetRatio = arrowOffsetRatio;
        // Clearing the request means the ratio alone decides the offset; the offset drawn now uses
        // the current mWidth, and layoutArrowAndBubble recomputes it from the ratio on the next
        // pass.
        this.arrowOffsetSetting = 0;
        int arrowOffsetRealTime = (int) (getArrowAvailableOffset() * arrowOffsetRatio);
        if (rtlLayout && mIsSupportRtl && arrowVertical) {
            arrowOffsetRealTime = -arrowOffsetRealTime;
        }
        setArrowOffsetInternal(arrowOffsetRealTime);
        return this;
    }

    /**
     * the distance from anchor to the tail tip.
     *
     * @param arrowPointSpace the distance from anchor to the tail tip
     */
    public HnBubbleFrameLayout setArrowPointSpace(int arrowPointSpace) {
        // Read at the next size and position computation; nothing is redrawn here.
        this.arrowPointSpace = arrowPointSpace;
        return this;
    }

    public int getArrowPointSpace() {
        return this.arrowPointSpace;
    }

    /**
     * Background transparency of the tooltip in blur mode.
     */
    public void setBackgroundAlpha(float alpha) {
        // Used only by setBubbleAlpha in blur mode.
        this.backgroundAlpha = alpha;
    }

    /**
     * Set the blur grade; values outside 100..107 clear it.
     *
     * @param blurGrade blur grade.
     */
    public void setBlurGrade(int blurGrade) {
        // Valid grades replace the blur switch each time and reapply the current blur status; an
        // invalid grade resets the stored grade but keeps any existing switch.
        if (100 <= blurGrade && blurGrade <= 107) {
            this.blurGrade = blurGrade;
            blurSwitch = new HnBlurSwitch(getContext(), this, this.blurGrade);
            blurSwitchCreated = true;
            setViewBlurEnable(getBlurStatus());
        } else {
            this.blurGrade = -1;
        }
    }

    public void setBlurPaintPercentage(float percent) {
    }

    /**
     * Only records the flag; setViewBlurEnable sets it after its capability checks, and drawing
     * and alpha read it.
     */
    public void setBlurStatus(boolean blurStatus) {
        this.blurStatus = blurStatus;
    }

    public boolean getBlurStatus() {
        return blurStatus;
    }

    public void setBluredPressPaintPercentage(float percent) {
    }

    public HnBlurSwitch getBlurSwitch() {
        return blurSwitch;
    }

    /**
     * Background color for tooltips.
     *
     * @param bubbleColor background color of tooltips.
     */
    @Override
    public HnBubbleFrameLayout setBubbleColor(int bubbleColor) {
        // Updates the paint at once; the next path rebuild sets the same color again.
        this.bubbleColor = bubbleColor;
        fillPaint.setColor(bubbleColor);
        invalidate();
        return this;
    }

    /**
     * the minimum distance from the bubble to the screen edge.
     *
     * @param bubbleEdgeSpace distance from the bubble to the screen edge
     */
    public HnBubbleFrameLayout setBubbleEdgeSpace(int bubbleEdgeSpace) {
        this.bubbleEdgeSpace = bubbleEdgeSpace;
        return this;
    }

    /**
     * Horizontal offset of the bubble.
     *
     * @param bubbleOffsetX horizontal offset
     */
    @Override
    public HnBubbleFrameLayout setBubbleOffsetX(int bubbleOffsetX) {
        this.bubbleOffsetXSetting = bubbleOffsetX;
        return this;
    }

    /**
     * Vertical offset of the bubble.
     *
     * @param bubbleOffsetY vertical offset
     */
    @Override
    public HnBubbleFrameLayout setBubbleOffsetY(int bubbleOffsetY) {
        this.bubbleOffsetYSetting = bubbleOffsetY;
        return this;
    }

    @Override
    public int getBubbleColor() {
        return bubbleColor;
    }

    public HwImageView getBubbleImageView() {
        return bubbleImageView;
    }

    @Override
    public int getBubbleOffsetX() {
        return this.bubbleOffsetXSetting;
    }

    @Override
    public int getBubbleOffsetY() {
        return this.bubbleOffsetYSetting;
    }

    /**
     * To get bubblePath of the tooltip.
     */
    public Path getBubblePath() {
        return roundedBubblePath;
    }

    @Override
    public int getBubbleRadius() {
        return bubbleRadius;
    }

    public HwImageView getCancelButtonView() {
        return cancelButtonView;
    }

    /**
     * Set cancelButton of tooltips, the click handling.
     *
     * @param onClickListener cancelButton listener of tooltips.
     */
    public HnBubbleFrameLayout setCancelButton(View.OnClickListener onClickListener) {
        if (null == cancelButtonView) {
            return this;
        }
        // Shows the button and widens its touch area by hotRectPlus on every side.
        cancelButtonView.setVisibility(View.VISIBLE);
        cancelButtonView.setOnClickListener(onClickListener);
        expandTouchArea(cancelButtonView,
            hotRectPlus, hotRectPlus, hotRectPlus, hotRectPlus);
        return this;
    }

    //expand clickable area, which will not affect ui.
    private void expandTouchArea(final View view,
        final int topDistance, final int bottomDistance, final int leftDistance,
        final int rightDistance) {
        // The hit rect is read in a posted task, after layout gives the button its bounds; the
        // parent holds one TouchDelegate, so a second call on a view in the same parent replaces
        // the first.
        if (view.getParent() instanceof View) {
            final View parentView = (View) view.getParent();
            parentView.post(new Runnable() {
                @Override
                public void run() {
                    final Rect bounds = new Rect();
                    view.setEnabled(true);
                    view.getHitRect(bounds);
                    bounds.top -= topDistance;
                    bounds.bottom += bottomDistance;
                    bounds.left -= leftDistance;
                    bounds.right += rightDistance;
                    parentView.setTouchDelegate(
                        new TouchDelegate(bounds, view));
                }
            });
        }
    }

    public int getCutoutMode() {
        return cutoutMode;
    }

    public HwButton getFirstButton() {
        return firstButton;
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public int getMinWidth() {
        // Follows the resolved direction, ignoring any setMinWidth value.
        return arrowVertical ? verticalMinWidth : horizontalMinWidth;
    }

    public HwButton getSecondButton() {
        return secondButton;
    }

    /**
     * Changes the bubble color to show the pressed state.
     *
     * @param anchor whether the bubble is pressed
     */
    public void setIsPressed(boolean anchor) {
        // Without blur the pressed fill is the bubble color blended with the click color; in blur
        // mode the fill becomes the click color at alpha 12 of 255, and release sets alpha 0 so
        // only the blur shows.
        if (!blurStatus) {
            if (anchor) {
                int pressColor = blendColors(bubbleColor, clickEffectColor, colorBlendMode);
                fillPaint.setColor(pressColor);
            } else {
                int normalColor = bubbleColor;
                fillPaint.setColor(normalColor);
            }
        } else {
            if (anchor) {
                fillPaint.setColor(clickEffectColor);
                fillPaint.setAlpha(12);
            } else {
                fillPaint.setAlpha(0);
            }
        }
        invalidate();
    }

    /**
     * <p>
     * Set whether use rtl layout or not.
     * If use rtl layout, the arrow and the content will mirror in horizontal
     * </p>
     *
     * @param isRtlLayout if use rtl layout
     * @return HnBubbleFrameLayout
     */
    public HnBubbleFrameLayout setIsRtlLayout(boolean isRtlLayout) {
        // Overrides the detected direction from the next update on.
        mWhetherUserSetRtl = true;
        mIsRtlLayoutFromUser = isRtlLayout;
        return this;
    }

    /**
     * Set whether using animation when the popup appears
     * or disappears('true' by default)
     */
    @Override
    public HnBubbleFrameLayout setIsShowAnim(boolean isShowAnim) {
        this.mIsShowAnim = isShowAnim;
        return this;
    }

    public boolean isShowAnim() {
        return mIsShowAnim;
    }

    /**
     * Set the max width of the bubble.
     *
     * @param maxWidth max width
     */
    @Override
    public HnBubbleFrameLayout setMaxWidth(int maxWidth) {
        // Applied in clampWidth on the next measure; values of 0 or below mean no cap.
        this.maxWidthSetting = maxWidth;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setDefaultWidth(int defaultWidth) {
        // Used only when strictly between the minimum width and the clamped maximum.
        this.defaultWidthSetting = defaultWidth;
        return this;
    }

    /**
     * Text of the message.
     */
    public HnBubbleFrameLayout setMessage(CharSequence message) {
        if (null == bubbleMessageView) {
            return this;
        }
        // Empty or null text hides the message view; otherwise it is shown with the text.
        if (TextUtils.isEmpty(message)) {
            bubbleMessageView.setVisibility(View.GONE);
        } else {
            bubbleMessageView.setVisibility(View.VISIBLE);
            bubbleMessageView.setText(message);
        }
        return this;
    }

    /**
     * Color of the message.
     */
    @Override
    public HnBubbleFrameLayout setMessageColor(int color) {
        if (bubbleMessageView != null) {
            bubbleMessageView.setTextColor(color);
        }
        return this;
    }

    public HwTextView getBubbleMessageView() {
        return bubbleMessageView;
    }

    /**
     * Whether the container uses the display size as it is, without
     * orientation or cutout adjustment.
     *
     * @param configChangeRebuild flag, false by default.
     */
    public void setConfigChangeWhetherRebuild(boolean configChangeRebuild) {
        this.configChangeRebuild = configChangeRebuild;
    }

    public HwTextView getBubbleTitleView() {
        return bubbleTitleView;
    }

    /**
     * HwImageView of tooltips.
     *
     * @param id resource id
     * @return this layout
     */
    public HnBubbleFrameLayout setImage(int id) {
        if (bubbleImageView != null) {
            bubbleImageView.setVisibility(View.VISIBLE);
            bubbleImageView.setImageDrawable(getResources().getDrawable(id));
        }
        return this;
    }

    /**
     * Color blended with the bubble color in the pressed state.
     */
    public void setClickEffectColor(int clickEffectColor) {
        this.clickEffectColor = clickEffectColor;
    }

    /**
     * Mode used to blend the click effect color with the bubble color.
     *
     * @param colorBlendMode colorBlendMode
     */
    public void setColorBlendMode(PorterDuff.Mode colorBlendMode) {
        this.colorBlendMode = colorBlendMode;
    }

    /**
     * Blend the bubble color with the input color according to the PorterDuff mode.
     *
     * @param bubbleColor bubbleColor
     * @param inputColor inputColor
     * @param mode mode
     * @return Color
     */
    private int blendColors(int bubbleColor, int inputColor, PorterDuff.Mode mode) {
        final Paint pBubbleColor = new Paint();
        final Paint pInputColor = new Paint();
        pBubbleColor.setColor(bubbleColor);
        pBubbleColor.setStyle(Paint.Style.FILL);
        pInputColor.setColor(inputColor);
        pInputColor.setStyle(Paint.Style.FILL);
        // Composites on a single ARGB pixel: the input color over the bubble color with the
        // default mode, then the bitmap drawn onto itself through a transparent color filter in
        // the given mode; the pixel is read back, and a new bitmap is made per call.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawRect(0.0f, 0.0f, 1.0f, 1.0f, pBubbleColor);
        c.drawRect(0.0f, 0.0f, 1.0f, 1.0f, pInputColor);
        pBubbleColor.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, mode));
        c.drawBitmap(b, 0, 0, pBubbleColor);
        return b.getPixel(0, 0);
    }

    /**
     * Set variables in skewArrowThreshold.
     *
     * @param skewArrowThreshold variables
     */
    public void setSkewArrowThreshold(int skewArrowThreshold) {
        // Read by the next direction choice; nothing is recomputed here.
        this.skewArrowThreshold = skewArrowThreshold;
    }

    /**
     * Distance from the screen edge within which a horizontal arrow is used.
     *
     * @param horizontalArrowThreshold distance from the screen edge
     */
    public void setHorizontalArrowThreshold(int horizontalArrowThreshold) {
        this.horizontalArrowThreshold = horizontalArrowThreshold;
    }

    /**
     * Set text for first button and its listener.
     *
     * @param text of first button
     * @param listener of first button.
     */
    public HnBubbleFrameLayout setFirstButton(CharSequence text, View.OnClickListener listener) {
        if (null == firstButton) {
            return this;
        }
        View buttonClicked;
        // Empty text or a missing listener hides the button and clears its listener; the container
        // is shown for a visible button but never hidden here.
        if (TextUtils.isEmpty(text) || listener == null) {
            firstButton.setVisibility(View.GONE);
            buttonClicked = firstButton;
            listener = null;
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(text);
            buttonClicked = firstButton;
        }
        buttonClicked.setOnClickListener(listener);
        // Also hides the other button when its text is empty.
        hideEmptyButtons();
        return this;
    }

    /**
     * Set text for the second button and its listener.
     *
     * @param text of second button.
     * @param listener for second button.
     */
    public HnBubbleFrameLayout setSecondButton(CharSequence text,
        View.OnClickListener listener) {
        if (null == secondButton) {
            return this;
        }
        View buttonClicked;
        if (TextUtils.isEmpty(text) || listener == null) {
            secondButton.setVisibility(View.GONE);
            buttonClicked = secondButton;
            listener = null;
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(text);
            buttonClicked = secondButton;
        }
        buttonClicked.setOnClickListener(listener);
        hideEmptyButtons();
        return this;
    }

    /**
     * Title of the tooltips.
     *
     * @param title title of the tooltips.
     */
    public HnBubbleFrameLayout setTitle(CharSequence title) {
        if (null == bubbleTitleView) {
            return this;
        }
        if (TextUtils.isEmpty(title)) {
            bubbleTitleView.setVisibility(View.GONE);
        } else {
            // Showing a title resets the message color to the secondary text color of the current
            // color type, replacing an earlier setMessageColor.
            bubbleTitleView.setVisibility(View.VISIBLE);
            bubbleTitleView.setText(title);
            //Set the default message text color
            if (layoutColorType == COLOR_DARK) {
                setMessageColor(getResources().getColor(R.color.magic_color_text_secondary_dark));
            } else {
                setMessageColor(getResources().getColor(R.color.magic_color_text_secondary));
            }
        }
        return this;
    }

    /**
     * Set shadowType of tooltip.
     *
     * @param baseType shadowType, from 0 to 2
     */
    @Override
    public HnBubbleFrameLayout setShadowBaseType(int baseType) {
        // Accepts 0 to 2 and throws otherwise; only 1 selects the solid table, so 0 and 2 both use
        // the blur table.
        if (baseType >= 0 && baseType <= 2) {
            shadowBaseType = baseType;
            setShadowParams(shadowLevel);
        } else {
            throw new IllegalArgumentException("BaseType not valid");
        }
        return this;
    }

    /**
     * Color of shadow.
     */
    @Override
    public HnBubbleFrameLayout setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        // Alpha byte kept for fades; see the sign note in readAttributes.
        shadowAlpha = this.shadowColor >> SHADOW_COLOR_ALPHA_OFFSET;
        invalidate();
        return this;
    }

    /**
     * Set the shadowElevation.
     *
     * @param shadowElevation the tooltip's elevation
     */
    @Override
    public HnBubbleFrameLayout setShadowElevation(int shadowElevation) {
        // Elevation of at least 1 keeps a positive shadow blur radius; 0 or negative becomes 1.
        this.mShadowElevation = Math.max(shadowElevation, 1);
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        invalidate();
        return this;
    }

    @Override
    public int getShadowElevation() {
        return mShadowElevation;
    }

    /**
     * Set the shadow level, an index into the shadow configuration table.
     *
     * @param level level of shadow of tooltip
     */
    @Override
    public HnBubbleFrameLayout setShadowLevel(int level) {
        // Levels are checked against BLUR_CONFIG length and then used as the row index.
        if (level < 0 || level >= BLUR_CONFIG.length) {
            throw new IllegalArgumentException("Level not valid");
        }
        shadowLevel = level;
        setShadowParams(shadowLevel);
        return this;
    }

    /**
     * Horizontal offset of shadow.
     */
    @Override
    public HnBubbleFrameLayout setShadowOffsetX(int shadowOffsetX) {
        // Updates the shadow layer directly without a redraw; the change appears on the next draw.
        this.mShadowOffsetX = shadowOffsetX;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        return this;
    }

    /**
     * Vertical offset of shadow.
     */
    @Override
    public HnBubbleFrameLayout setShadowOffsetY(int shadowOffsetY) {
        this.mShadowOffsetY = shadowOffsetY;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        return this;
    }

    @Override
    public int getShadowOffsetX() {
        return mShadowOffsetX;
    }

    @Override
    public int getShadowOffsetY() {
        return mShadowOffsetY;
    }

    /**
     * Show shadow of tooltip or not.
     *
     * @param isShowShadow whether the shadow is drawn
     */
    @Override
    public HnBubbleFrameLayout setShowShadow(boolean isShowShadow) {
        this.mIsShadowEnabled = isShowShadow;
        invalidate();
        return this;
    }

    /**
     * support rtl or not.
     */
    @Override
    public HnBubbleFrameLayout setSupportRTL(boolean isSupportRtl) {
        this.mIsSupportRtl = isSupportRtl;
        return this;
    }

    public void setWhetherPortrait(boolean whetherPortrait) {
        // Overrides the rotation-based orientation from the next update on.
        mWhetherUserSetPortrait = true;
        mIsPortraitFromUser = whetherPortrait;
    }

    /**
     * Rounds half up for positive values: 5dp at density 2.75 is 13.75 and becomes 14.
     */
    public int dpToPx(int dp, float density) {
        return (int) (dp * density + 0.5f);
    }

    /**
     * Truncates instead: 5dp at density 2.75 gives 13.
     */
    public int dpToPxOffset(int dp, float density) {
        return (int) (dp * density);
    }

    /**
     * Inflate the bubble layout selected by {@link #mLayoutId} and set the
     * bubble color of its color type.
     */
    public void inflateBubbleLayout() {
        // Splits the packed id, inflates the selected layout into this view and picks the bubble
        // color for the color type. Each call adds another copy of the content as children.
        if (mLayoutId != INVALID_ID) {
            layoutStyle = mLayoutId & LAYOUT_STYLE_MASK;
            layoutColorType = mLayoutId & COLOR_MASK;
            layoutIndex = mLayoutId & INDEX_MASK;
            // The index bits select one of the LAYOUTS resources; an index past its length throws.
            inflate(context, LAYOUTS[layoutIndex], this);
            switch (layoutColorType) {
                case COLOR_NONE:
                    setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg));
                    break;
                case COLOR_DARK:
                    setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg_dark));
                    break;
                case COLOR_TRANSLUCENT:
                    setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg_translucent));
                    break;
                default:
                    break;
            }
            // Views are looked up after inflation; ids missing from the chosen layout stay null,
            // and every setter checks for that.
            bubbleMessageView = findViewById(R.id.hnbubble_message);
            bubbleTitleView = findViewById(R.id.hnbubble_title);
            bubbleImageView = findViewById(R.id.hnbubble_image);
            firstButton = findViewById(R.id.hnbubble_first_button);
            secondButton = findViewById(R.id.hnbubble_second_button);
            buttonContainer = findViewById(R.id.hnbubble_button_container);
            textButtonContainer = findViewById(R.id.hnbubble_text_button_container);
            cancelButtonView = findViewById(R.id.hnbubble_cancel_button);
            centerCompensateView = findViewById(R.id.hnbubble_center_compensate_view);
            buttonCompensateView = findViewById(R.id.hnbubble_button_compensate_view);
        }
    }

    /**
     * Interrupt the anim.
     * Used to make sure the entering-anim process is interruptible.
     */
    public void interruptEnterAnim() {
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            // Ending jumps to the final values, so the bubble is left fully scaled and opaque.
            showAlphaAnimator.end();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
        }
    }

    /**
     * Interrupt the anim.
     * Used to make sure the exiting-anim process is interruptible.
     */
    public void interruptExitAnim() {
        if (dismissAlphaAnimator != null && dismissAlphaAnimator.isRunning()) {
            dismissAlphaAnimator.end();
        }
        if (dismissAnimator != null && dismissAnimator.isRunning()) {
            dismissAnimator.end();
        }
    }

    /**
     * the anim is running or not.
     *
     * @return boolean
     */
    public boolean isDismissAnimRunning() {
        // Assumes the animators exist, which the constructor guarantees.
        return (dismissAlphaAnimator.isRunning() || dismissAnimator.isRunning());
    }

    /**
     * the anim is running or not.
     *
     * @return boolean
     */
    public boolean isShowAnimRunning() {
        return (showAlphaAnimator.isRunning() || showAnimator.isRunning());
    }

    /**
     * Dismiss the bubble animation.
     */
    public void dismiss() {
        // Any running show animation finishes at once so dismiss starts from the full state.
        interruptEnterAnim();
        // A dismiss already running is left alone rather than restarted; with animation off the
        // end values apply at once.
        if (mIsShowAnim && !isDismissAnimRunning()) {
            dismissAnimator.setDuration(mAnimDuration);
            dismissAlphaAnimator.setDuration(mAnimDuration);
            dismissAnimator.start();
            dismissAlphaAnimator.start();
        } else if (!mIsShowAnim) {
            dismissAnimator.end();
            dismissAlphaAnimator.end();
        }
    }

    /**
     * Show the bubble animation.
     */
    public void show() {
        // Ends a running dismiss first, then starts the show only when not already running.
        interruptExitAnim();
        if (mIsShowAnim && !isShowAnimRunning()) {
            showAnimator.setDuration(mAnimShowDuration);
            showAlphaAnimator.setDuration(mAnimShowDuration);
            showAnimator.start();
            showAlphaAnimator.start();
        } else if (!mIsShowAnim) {
            showAnimator.end();
            showAlphaAnimator.end();
            // Restores the full shadow color, since the alpha listener may have faded it.
            shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        }
    }

    /**
     * Measures now and positions on a later message loop turn; the deco region is not refreshed.
     */
    public void requestUpdateLayout() {
        updateAndMeasureBubble();
        post(() -> applyBubblePosition());
    }

    /**
     * Same as requestUpdateLayout but positions synchronously, without the posted step or
     * animation.
     */
    public void requestUpdateWithoutPost() {
        updateAndMeasureBubble();
        updateBubbleShowParams(false);
        if (parentWidthSetting != -1 || parentHeightSetting != -1) {
            setX(mBubblePopOffsetX);
            setY(mBubbleOffsetY);
        }
    }

    /**
     * Read by updateContainerBounds: embedded Activities keep portrait container proportions.
     */
    public void setActivityIsEmbedded(boolean isEmbedded) {
        this.activityEmbedded = isEmbedded;
    }
}
