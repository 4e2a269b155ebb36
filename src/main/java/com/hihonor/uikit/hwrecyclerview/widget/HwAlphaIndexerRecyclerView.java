/*
 * Turns a pinned-header RecyclerView into an alphabet-indexed list whose side scroller is an
 * AlphaIndexScroller item decoration. The constructor reads overlay and scroller colors from
 * styled attributes, packs them into two arrays, and only then creates the scroller, which takes
 * the scroller text color array. Touch events reach the scroller first; if it claims one, the
 * parent is told not to intercept and the list does not see it. Settings such as star inclusion
 * and the default gap are only stored, and reach an existing scroller on the next
 * setFastScrollEnabled(true). An adapter that implements OnIndexedListener becomes the scroller's
 * listener.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

import androidx.core.content.ContextCompat;

public class HwAlphaIndexerRecyclerView extends PinnedHeaderRecyclerView {
    /**
     * Label to indicate digit letter
     */
    public static final String DIGIT_LABEL = "#";

    private static final String TAG = "HwAlphaIndexerRecyclerView";

    private static final int MODE_NONE = 0;

    private static final int MODE_LETTERS = 1;

    private static final int MODE_DIGITS = 2;

    private static final int MODE_BULLET = 3;

    private static final int STYLE_NONE = 0;

    private static final int STYLE_SOLID = 1;

    private static final int STYLE_OUTLINE = 2;

    private static final int STYLE_RAISED = 3;

    private static final int STYLE_SUNKEN = 4;

    private int overlaySectionTextColor;

    private int overlaySectionBgColor;

    private int overlayBodyBgColor;

    private int alphaScrollerInactiveTextColor;

    private int alphaScrollerActiveTextColor;

    private int alphaScrollerSelectedTextColor;

    private int scrollerSlidingTextBgColor;

    private int overlayTopGradientRes;

    private int overlayBottomGradientRes;

    private AlphaIndexScroller.OnIndexedListener overLayIndexerListener;

    private AlphaIndexScroller alphaScroller;

    private final Context context;

    private boolean fastScrollEnabled = true;

    /**
     * overlay Color Array
     */
    private int[] overlayColor = new int[3];

    /**
     * Holds, in order, inactive, active and selected text colors and the sliding text background;
     * it is given to the scroller only when the scroller is created.
     */
    private int[] scrollerTextColors = new int[4];

    /**
     * Stored by setIncludeStar and pushed to the scroller only when applyAlphaScroller runs with a
     * scroller that already exists.
     */
    private boolean includeStar = false;

    /**
     * Like includeStar, pushed only to an already existing scroller during applyAlphaScroller;
     * setAlphaGapMark changes it.
     */
    private boolean useDefaultGap = true;

    /**
     * Only stored and reported back through isFixedSectionHeight here; nothing in this class reads
     * it otherwise.
     */
    private boolean fixedSectionHeight = false;

    public HwAlphaIndexerRecyclerView(Context context) {
        this(context, null);
    }

    public HwAlphaIndexerRecyclerView(Context context, AttributeSet attrs) {
        // Falls back to the library's hwRecyclerViewStyle theme attribute so themed defaults apply
        // when no style is given.
        this(context, attrs, R.attr.hwRecyclerViewStyle);
    }

    public HwAlphaIndexerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attributes must be read before the scroller is built, because building it copies
        // scrollerTextColors; reversing these calls would hand it an all-zero array.
        readAttributes(context, attrs, defStyle);
        applyAlphaScroller(fastScrollEnabled);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is used as the default style attribute with no default style resource, so each
        // color falls back to the library color given in its getColor call.
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.HwAlphaIndexerRecyclerView, defStyle, 0);

        overlaySectionTextColor = a.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionTextColor,
                ContextCompat.getColor(getContext(), R.color.magic_text_primary_inverse));
        overlaySectionBgColor = a
                .getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionBgColor,
                        ContextCompat.getColor(getContext(),
                                R.color.alpha_overlay_section_bg_default));
        overlayBodyBgColor = a.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBgColor,
                ContextCompat.getColor(getContext(), R.color.alpha_overlay_body_bg_default));

        overlayTopGradientRes = a
                .getResourceId(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyTopGradient,
                        R.drawable.family_body_gradient_top_default);
        overlayBottomGradientRes = a
                .getResourceId(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBottomGradient,
                        R.drawable.family_body_gradient_bottom_default);

        // The packed array is filled from the fields just read, so later changes to those fields
        // do not reach it.
        overlayColor[0] = this.overlaySectionTextColor;
        overlayColor[1] = this.overlaySectionBgColor;
        overlayColor[2] = this.overlayBodyBgColor;

        alphaScrollerInactiveTextColor = a.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerInactiveTextColor,
                ContextCompat.getColor(getContext(), R.color.alpha_scroller_inactive_text));
        alphaScrollerActiveTextColor = a.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerActiveTextColor,
                ContextCompat.getColor(getContext(), R.color.alpha_scroller_active_text));
        alphaScrollerSelectedTextColor = a.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerSelectedTextColor,
                ContextCompat.getColor(getContext(), R.color.alpha_scroller_selected_text));
        scrollerSlidingTextBgColor = a.getColor(
                R.styleable.HwAlphaIndexerRecyclerView_hnScrollerSlidingTextBgColor,
                ContextCompat.getColor(getContext(), R.color.alpha_scroller_sliding_text_background));

        // Recycled after the last read; every value needed later is already copied into fields.
        a.recycle();

        scrollerTextColors[0] =
                this.alphaScrollerInactiveTextColor;
        scrollerTextColors[1] =
                this.alphaScrollerActiveTextColor;
        scrollerTextColors[2] =
                this.alphaScrollerSelectedTextColor;
        scrollerTextColors[3] =
                this.scrollerSlidingTextBgColor;
    }

    /**
     * Creates the scroller on first enable, re-applies stored settings on a later enable, and on
     * disable removes it as an item decoration and drops the reference so every null-checking
     * method becomes a no-op.
     */
    private void applyAlphaScroller(boolean fastScrollEnable) {
        if (fastScrollEnable) {
            // A fresh scroller only receives the text colors; includeStar, useDefaultGap and the
            // dynamic properties are applied only in the else branch, when an existing scroller is
            // re-enabled.
            if (alphaScroller == null) {
                alphaScroller = new AlphaIndexScroller(getContext(), this);
                alphaScroller.setScrollerTextColor(scrollerTextColors);
            } else {
                alphaScroller.setIncludeStar(includeStar);
                alphaScroller.useDefaultGap(useDefaultGap);
                alphaScroller.initDynamicProp(getContext());
            }
            // During construction this listener is still null, since setOverLayIndexerListener
            // only stores a listener once a scroller exists.
            alphaScroller.setOnIndexedListener(overLayIndexerListener);
        } else {
            removeItemDecoration(alphaScroller);
            alphaScroller = null;
        }
    }

    /**
     * Cancel alphabet list view dismiss message.
     *
     */
    public void cancelDismissOverlay() {
        if (fastScrollEnabled && alphaScroller != null) {
            alphaScroller.cancelDismissOverlay();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroller gets the first look at every event; when it returns true the event is
        // consumed here and super never runs, so the list does not scroll for that gesture.
        if (alphaScroller != null && alphaScroller.onInterceptTouchEvent(ev)) {
            if (getParent() != null) {
                // Keeps an enclosing scrollable parent from taking over a gesture the scroller has
                // claimed.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Get alpha scroller
     *
     */
    public AlphaIndexScroller getAlphaScroller() {
        return alphaScroller;
    }

    /**
     * Get overlay bottom gradient res.
     *
     */
    public int getOverlayBottomGradientRes() {
        return overlayBottomGradientRes;
    }

    public int[] getOverlayColor() {
        return overlayColor;
    }

    public int getOverlayTopGradientRes() {
        return overlayTopGradientRes;
    }

    /**
     * Returns 0 when fast scroll is off and no scroller exists.
     */
    public int getOverlayTopMargin() {
        if (alphaScroller == null) {
            return 0;
        }
        return alphaScroller.getOverlayTopMargin();
    }

    /**
     * Update the scroller label for the given position.
     *
     */
    public void updateLabelAt(int position) {
        if (alphaScroller == null) {
            return;
        }
        alphaScroller.updateLabelForPosition(position);
    }

    public boolean isAlphaScrollerReduce() {
        return alphaScroller.isAlphaScrollerReduce();
    }

    public boolean isFixedSectionHeight() {
        return fixedSectionHeight;
    }

    public boolean isPointInsideAlphaScroller(float x, float y) {
        // The field is read once into a local, so the null check and the call use the same
        // instance.
        AlphaIndexScroller as = alphaScroller;
        if (as == null) {
            return false;
        }
        return as.isTouchInside(x, y);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Post alphabet list view dismiss message.
     *
     */
    public void postDismissOverlay() {
        if (fastScrollEnabled && alphaScroller != null) {
            alphaScroller.postDismissOverlay();
        }
    }

    /**
     * Refresh time to show the overlay.
     *
     */
    public void refreshDismissOverlay() {
        if (fastScrollEnabled && alphaScroller != null) {
            alphaScroller.refreshDismissOverlay();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that implements the listener interface is wired in before the superclass
        // attaches it; other adapters leave the current listener unchanged.
        if (adapter instanceof AlphaIndexScroller.OnIndexedListener) {
            this.setOverLayIndexerListener((AlphaIndexScroller.OnIndexedListener) adapter);
        }
        super.setAdapter(adapter);
    }

    /**
     * Takes effect only on the next setFastScrollEnabled(true) while a scroller exists.
     */
    public void setAlphaGapMark(boolean useDefaultGap) {
        this.useDefaultGap = useDefaultGap;
    }

    /**
     * Enable the fast scroller widget.
     *
     */
    public void setFastScrollEnabled(boolean fastScrollEnabled) {
        // Stored first so the null-guarded overlay methods also see the new state.
        this.fastScrollEnabled = fastScrollEnabled;
        applyAlphaScroller(fastScrollEnabled);
    }

    public void setFixedSectionHeight(boolean fixedSectionHeight) {
        this.fixedSectionHeight = fixedSectionHeight;
    }

    public void setIncludeStar(boolean includeStar) {
        this.includeStar = includeStar;
    }

    /**
     * Set over lay indexer listener.
     *
     * @param onIndexedListener listener
     */
    public void setOverLayIndexerListener(AlphaIndexScroller.OnIndexedListener onIndexedListener) {
        // With no scroller the listener is neither applied nor kept, so a later enable re-applies
        // whatever listener was stored before.
        if (alphaScroller != null) {
            alphaScroller.setOnIndexedListener(onIndexedListener);
            this.overLayIndexerListener = onIndexedListener;
        }
    }

    public void setOverlayEndMargin(int endMargin) {
        if (alphaScroller == null) {
            return;
        }
        alphaScroller.setOverlayEndMargin(endMargin);
    }

    /**
     * Set overlay top margin.
     *
     */
    public void setOverlayTopMargin(int topMargin) {
        if (alphaScroller == null) {
            return;
        }
        alphaScroller.setOverlayTopMargin(topMargin);
    }

    /**
     * Set selected text color.
     *
     * @param color selected text color
     */
    public void setSelectedTextColor(int color) {
        if (alphaScroller != null) {
            alphaScroller.setSelectedTextColor(color);
        }
    }

    /**
     * Set top align .
     *
     */
    public void setTopAlign(boolean topAlign) {
        if (alphaScroller == null) {
            return;
        }
        alphaScroller.setTopAlign(topAlign);
    }

    /**
     * Update alpha scroller.
     *
     */
    public void updateAlphaScroller() {
        // Section positions are rebuilt first, then the draw properties are set up from this view;
        // does nothing while fast scroll is disabled.
        if (fastScrollEnabled && alphaScroller != null) {
            alphaScroller.initSectionPosition();
            alphaScroller.initOnDrawProp(this);
        }
    }
}
