/*
 * Draws an alphabetic index column over a RecyclerView as an item decoration, maps touches on that
 * column to sections of the wrapped adapter's SectionIndexer, scrolls the list to the chosen
 * section and reports it to an OnIndexedListener. The constructor hooks the decoration and a
 * scroll listener onto the view and loads resources; the first onDrawOver with no cached size then
 * reads the layout manager, the header adapter and its sections. Scrolling flows through
 * updateFromFirstVisible into updateLabelForPosition, which sets mSelectedLabel, and each draw
 * highlights the label matching it. Touches flow from onInterceptTouchEvent through handleTouch
 * and selectAtTouch into scrollToSection, while a Handler fades the overlay three seconds after
 * the finger lifts. In bullet mode mLabels swaps between fullIndexList and mSectionLabels, and the
 * swap is revealed one label per frame while startTime is non-zero.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexResourceManager;
import com.hihonor.uikit.hwcommon.utils.HwVibrateUtil;
import com.hihonor.uikit.hwrecyclerview.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AlphaIndexScroller extends RecyclerView.ItemDecoration {
    private static final String ALPHABET_STR = "A";

    /**
     * Milliseconds between a touch ending and the handler asking the listener to fade the overlay.
     */
    private static final int DELAY_DISMISS_OVERLAY = 3000;

    /**
     * mState values: drawIndexer paints labels in the active color only in STATE_SELECTED, which a
     * touch down sets and a touch end clears.
     */
    private static final int STATE_DEFAULT = 0;

    private static final int STATE_SELECTED = 1;

    private static final int MSG_DISMISS_OVERLAY = 1;

    private static final int INDEX_INVALID = -1;

    private static final int NO_ACTION = -1;

    private static final int MSG_NONE = 0;

    private static final int MSG_PRESS = 1;

    private static final int MSG_MOVE = 2;

    private static final int MSG_RELEASE = 3;

    private static final int COLOR_COUNT = 4;

    /**
     * computeFontSize returns exactly one of these five tiers; buildIndexer keeps the portrait
     * labels for 28, uses the landscape labels for 18 and asks for a bullet list sized by the tier
     * otherwise.
     */
    private static final int INDEX_HEIGHT = 28;

    private static final int INDEX_HEIGHT_REDUCED = 18;

    private static final int INDEX_HEIGHT_REDUCED1 = 14;

    private static final int INDEX_HEIGHT_REDUCED2 = 10;

    private static final int INDEX_HEIGHT_REDUCED3 = 6;

    private static final int INDEX_COUNT_LIMIT = 15;

    private static final int ANIMATION_DURATION = 200;

    private static final long ONE_SECOND_MILLIS = 1000L;

    private static final float FLOAT_EPSILON = 1e-06F;

    private static final int SPACING_DIVISOR = 8;

    private static final int VELOCITY_UNITS = 1000;

    private static final String SPACE = " ";

    private static final String HASH = "#";

    private static final String LOG_TAG = "AlphaIndexScroller";

    private static final int MAX_SPAN_A = 10;

    private static final int MIN_SPAN_B = 2;

    private static final int MIN_SPAN_C = 3;

    /**
     * Code point of the full-width letter A; labelsMatch subtracts it to map a full-width section
     * letter back to its plain letter.
     */
    private static final int FULL_WIDTH_LETTER_A = 65313;

    private static final int FULL_WIDTH_JAPANESE = 65538;

    private static final String HASH_KEY = "#";

    private static final int INDEX_NONE = -1;

    /**
     * Bullet label that stands for a run of letters; getNewLabels creates it from multi-word
     * labels and the matching code resolves it through alphabetList.
     */
    private static final String MANY_LETTER = "\u2022";

    /**
     * Stripped from every label's text in drawLabel before drawing.
     */
    private static final String MANY_LETTER_MAGAZINE = "\u5283";

    /**
     * A label equal to this is drawn as a star drawable, never as text, and never triggers a
     * vibration.
     */
    private static final String STAR = "\u2606";

    private static final String STAR_KEY = "\u2606";

    private static final int MAGAZINE_ROW_COUNT = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnlyMarker {
    }

    /**
     * Hash label plus the display labels, rebuilt by buildIndexer; it is one of the two lists
     * mLabels can point to.
     */
    private ArrayList<String> fullIndexList;

    /**
     * Labels of the full alphabetic indexer resource with null entries dropped; bullet matching
     * uses its order to decide which sections a bullet covers.
     */
    private ArrayList<String> alphabetList;

    /**
     * Fixed list made by buildAlphabetList; in bullet mode mLabels points here while the selection
     * is at or after "A".
     */
    private List<String> mSectionLabels;

    private boolean isRtl;

    /**
     * Platform touch slop; moves closer than this to the down y select nothing.
     */
    private int mInteracteSlop;

    /**
     * Width in pixels of the index column, used both for drawing and as the touch hit area.
     */
    private int mListWidth;

    private int mMaxHeight;

    /**
     * Pixels the text baseline is lifted above the bottom of its slot.
     */
    private int mTextShift;

    private int mTopGap = 0;

    private int mOverlayTopMargin = 0;

    private int mOverlayEndMargin = 0;

    private int mBottomGapDefault = 0;

    /**
     * Recomputed by computeFontSize, which also overwrites mTopGap, so both depend on the view's
     * current height.
     */
    private int mBottomGap;

    /**
     * Height the labels may fill, set by computeFontSize and used by updateMetrics as an upper
     * bound.
     */
    private int mAvailableHeight;

    /**
     * Label slot under the last touch, from getIndexAt; it is also read by findActiveIndex and
     * scrollToEndIfNeeded.
     */
    private int mCurrentIndex = 0;

    private Paint mPaint;

    private boolean mVibrateEnable;

    private RecyclerView mRecyclerView;

    /**
     * Section objects from the SectionIndexer, or whatever populateIndexerArray was last given.
     */
    private List<Object> mSections;

    private SectionIndexer mSectionIndexer;

    private HeaderRecyclerView.HeaderRecyclerAdapter mAdapter;

    private OnIndexedListener mListener;

    private float mTextSize = 0.0F;

    private float mItemSpacing;

    /**
     * Cached view size; while either value is zero, onDrawOver reinitializes from the view on
     * every draw.
     */
    private int mPixelWidth = 0;

    private int mPixelHeight = 0;

    private boolean mAnimationFinished;

    /**
     * For each label index, the section index a touch on that label scrolls to; built by
     * populateIndexerArray and rebuilt lazily by scrollToSection after initSectionPosition clears
     * it.
     */
    private int[] mSectionPositions;

    /**
     * Section label of the current list position or touch; the label equal to it is drawn
     * highlighted and sent to the listener.
     */
    private String mSelectedLabel;

    /**
     * Label the last vibration was made for, so each label change vibrates once.
     */
    private String mLastSelectedLabel;

    /**
     * Set when populateIndexerArray receives no sections; touches then only reset the state and
     * select nothing.
     */
    private boolean mIsEmpty;

    /**
     * True to reveal labels from the top during the swap animation, false to reveal them from the
     * bottom.
     */
    private boolean mAnimateFromTop;

    /**
     * X center of the label text, computed in updateMetrics from the view width, column width and
     * end margin.
     */
    private int mItemWidth;

    private int mHalfListWidth = 0;

    private boolean useDefaultGap = true;

    private boolean topAlign = false;

    /**
     * X of a touch down inside the column; reset to -1 after the gesture, so later events are not
     * taken as indexer touches.
     */
    private float mDownX = -1.0F;

    private float mDownY = -1.0F;

    private int mBackgroudSize;

    private int mRadius;

    private LinearLayoutManager mLayoutManager;

    /**
     * Number of labels drawn so far in the swap animation; reset to zero when the animation ends.
     */
    private int mAnimationCount = 0;

    private int mActiveColor;

    private int mInactiveColor;

    private int mTextColor;

    private int mInvalidColor;

    private int mSlidingTextColor;

    private Typeface mInactiveTypeface;

    private Typeface mActiveTypeface;

    /**
     * Time the swap animation started; non-zero means drawWithAnimation is used instead of
     * drawIndexer.
     */
    private long startTime;

    private int mLastAction = NO_ACTION;

    private int mState;

    private MotionEvent mLastEvent = null;

    /**
     * Labels currently drawn; the same instance as fullIndexList or mSectionLabels, which
     * updateAtBottom checks by identity.
     */
    private List<String> mLabels;

    /**
     * When true, updateIndexList builds the second list and scrolling past "A" swaps between the
     * two lists.
     */
    private boolean bulletMode = false;

    private Context mContext;

    /**
     * Default-strength collator in the default locale, used only to test whether a label sorts
     * before "A".
     */
    private Collator classCollator = Collator.getInstance();

    private boolean includeStar;

    /**
     * In bullet mode, true while the full list is shown; refreshed after each draw.
     */
    private boolean atBottom;

    /**
     * Set to PRIMARY strength in initFromContext, so labels that differ only in case or accents
     * compare equal.
     */
    private Collator equalityCollator = Collator.getInstance();

    /**
     * Created without a Looper, so its messages run on the looper of the thread that builds this
     * object.
     */
    private Handler mOverlayHandler = new Handler() {

        // A dismiss message asks the listener to fade the overlay and redraws so the highlight
        // background goes away.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_OVERLAY:
                    if (null != mListener) {
                        mListener.onFadeOverlayView();
                        invalidateView();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Keeps the highlighted label in step with the list's first visible item.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // With a GridLayoutManager, callbacks with no movement along the scroll axis are
            // ignored; other layout managers refresh on every callback.
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL && dy == 0) {
                    return;
                }
                if (layoutManager.getOrientation() == GridLayoutManager.HORIZONTAL && dx == 0) {
                    return;
                }
            }
            updateFromFirstVisible();
        }
    };

    /**
     * The view is attached before the context is read; with a null context the paint, colors and
     * lists stay unset until initDynamicProp is called with a real context.
     */
    public AlphaIndexScroller(Context context, RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
        initFromContext(context);
    }

    /**
     * Lazily reads the adapter when the cached size is still zero, then draws either the swap
     * animation or the plain indexer.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView rv, RecyclerView.State state) {
        super.onDrawOver(c, rv, state);
        // setViewSize stores the view size so this setup runs once; a view of zero width or height
        // repeats it on each draw.
        if (mPixelWidth == 0 || mPixelHeight == 0) {
            initOnDrawProp(rv);
            setViewSize(rv.getWidth(), rv.getHeight(), mPixelWidth, mPixelHeight);
        }
        if (isNeedAnimation()) {
            drawWithAnimation(c);
        } else {
            drawIndexer(c);
        }
    }

    /**
     * Initialize on drawer properties.
     *
     * @param recyclerView recyclerview
     */
    public void initOnDrawProp(RecyclerView recyclerView) {
        // Without a LinearLayoutManager, updateFromFirstVisible and scrolling to a section do
        // nothing.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        if (recyclerView.getAdapter() instanceof HeaderRecyclerView.HeaderRecyclerAdapter) {
            mAdapter = (HeaderRecyclerView.HeaderRecyclerAdapter) recyclerView.getAdapter();
        }
        // Without a header adapter mSectionIndexer stays null, so scroll updates and touch
        // selection do nothing.
        if (mAdapter == null) {
            HnLogger.info(LOG_TAG, "initProperties: mAdapter is null");
            return;
        }
        if (mAdapter.getWrappedAdapter() instanceof SectionIndexer) {
            mSectionIndexer = (SectionIndexer) mAdapter.getWrappedAdapter();
        }
        // With no indexer or no sections this is a single space entry, which never matches a
        // label.
        mSections = getSectionsList();
        // With the lists built by updateIndexList, the first label is the hash label.
        mSelectedLabel = mLabels == null ? "" : mLabels.get(0);
        updateFromFirstVisible();
    }

    /**
     * Initialize section position.
     */
    public void initSectionPosition() {
        // Call after the sections change; scrollToSection rebuilds the mapping on the next touch
        // that needs it.
        mSectionPositions = null;
    }

    /**
     * Storing a non-zero size ends the per-draw setup in onDrawOver; the dimensions, text size and
     * label lists are then reloaded for this size.
     */
    private void setViewSize(int w, int h, int oldw, int oldh) {
        mPixelWidth = w;
        mPixelHeight = h;
        initDynamicProp(mContext);
    }

    private void invalidateDelayed(long time) {
        if (mRecyclerView != null) {
            mRecyclerView.postInvalidateDelayed(time);
        }
    }

    private void invalidateView() {
        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
        }
    }

    /**
     * readContext must run first because it stores mContext and creates the paint that the later
     * steps use.
     */
    private void initFromContext(Context context) {
        if (context == null) {
            HnLogger.info(LOG_TAG, "init: context is null");
            return;
        }
        readContext(context);
        initDynamicProp(context);
        setState(STATE_DEFAULT);
        equalityCollator.setStrength(Collator.PRIMARY);
    }

    private void readContext(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        // Direction comes from the default locale, not from the view's layout direction.
        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        mInteracteSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mVibrateEnable = true;

        Resources resources = context.getResources();
        mListWidth = resources.getDimensionPixelSize(R.dimen.alphaScroller_listview_width);
        mMaxHeight = resources.getDimensionPixelSize(R.dimen.alphaScroller_listview_max_height);
        mTextShift = resources.getDimensionPixelSize(R.dimen.alphaScroller_pixel_shift);

        createPaint();
        loadColorsAndTypefaces();
    }

    /**
     * A color that is still zero has not been set by setScrollerTextColor or setSelectedTextColor,
     * so it is taken from the resources; colors set earlier are kept.
     */
    private void loadColorsAndTypefaces() {
        if (mContext == null) {
            return;
        }
        mActiveColor = mActiveColor == 0
                ? mContext.getResources().getColor(R.color.alpha_scroller_active_text) : mActiveColor;
        mInactiveColor = mInactiveColor == 0
                ? mContext.getResources().getColor(R.color.alpha_scroller_inactive_text) : mInactiveColor;
        mTextColor = mTextColor == 0
                ? mContext.getResources().getColor(R.color.alpha_scroller_selected_text) : mTextColor;
        mSlidingTextColor = mSlidingTextColor == 0
                ? mContext.getResources().getColor(R.color.alpha_scroller_sliding_text_background)
                : mSlidingTextColor;
        // The invalid color is always read from the resources and cannot be set by callers.
        mInvalidColor = mContext.getResources().getColor(R.color.alpha_scroller_invalid_text);
        mActiveTypeface = Typeface.create(mContext.getString(R.string.magic_text_font_family_medium),
                Typeface.NORMAL);
        mInactiveTypeface = Typeface.create(mContext.getString(R.string.magic_text_font_family_regular),
                Typeface.NORMAL);
    }

    /**
     * Text size is normally still zero here; drawIndexer and drawWithAnimation set it before each
     * draw, and setColor there replaces the zero alpha set below.
     */
    private void createPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mTextSize);
        mPaint.setAlpha(0);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (mContext != null) {
            Typeface typeface = Typeface.create(mContext.getResources()
                    .getString(R.string.magic_text_font_family_regular), Typeface.NORMAL);
            mPaint.setTypeface(typeface);
        }
    }

    /**
     * Initialize dynamic properties.
     *
     * @param context context
     */
    public void initDynamicProp(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();

        // Dimensions and text size are read before the lists because buildIndexer calls
        // computeFontSize, which divides by mTextSize and uses the gap and max-height values.
        readDimensions(resources);
        readTextSize(resources);
        updateIndexList(resources);
    }

    private void readTextSize(Resources resources) {
        mTextSize = resources.getDimensionPixelSize(R.dimen.magic_text_size_body3);
    }

    private void readDimensions(Resources resources) {
        mBottomGapDefault = resources.getDimensionPixelSize(R.dimen.alphaScroller_listview_bottom_gap);
        mBottomGap = resources.getDimensionPixelSize(R.dimen.alphaScroller_listview_bottom_gap);

        // computeFontSize later overwrites this top gap from the view height or the overlay
        // margin.
        mTopGap = resources.getDimensionPixelSize(useDefaultGap ?
                R.dimen.alphaScroller_listview_default_top_gap : R.dimen.alphaScroller_listview_top_gap_other);

        mBackgroudSize = resources.getDimensionPixelSize(R.dimen.alphaScroller_selected_bg_size);
        mRadius = resources.getDimensionPixelSize(R.dimen.magic_corner_radius_xsmal);
    }

    /**
     * Rebuilds fullIndexList and alphabetList, resets mLabels to the full list and, in bullet
     * mode, rebuilds the section list.
     */
    private void updateIndexList(Resources resources) {
        if (resources == null) {
            return;
        }
        Configuration config = resources.getConfiguration();
        buildIndexer(config.orientation == Configuration.ORIENTATION_LANDSCAPE, false);
        mLabels = fullIndexList;
        String[] one_letters = resources.getStringArray(R.array.full_alphabetic_indexer);
        ArrayList<String> alphabets = filterIndexes(one_letters);
        alphabetList = alphabets;
        // The bullet steps run only in bullet mode and once mSectionLabels exists.
        if (!bulletMode || mSectionLabels == null) {
            return;
        }
        // buildAlphabetList takes the label right after the hash; buildIndexer is called with the
        // hash first, so that is index 1.
        int i = fullIndexList.indexOf(HASH);
        buildAlphabetList(i);
        // The last section label is appended to the full list, so both lists end with the same
        // label.
        fullIndexList.add(mSectionLabels.get(mSectionLabels.size() - 1));
        if (alphabetList != null) {
            // When the middle entry of alphabetList equals the section label just past the middle,
            // alphabetList becomes the same instance as fullIndexList; otherwise it gets the same
            // last label appended.
            int index = alphabetList.size() / 2;
            if (alphabetList.get(index).equals(mSectionLabels.get(mSectionLabels.size() / 2 + 1))) {
                alphabetList = fullIndexList;
            } else {
                alphabetList.add(mSectionLabels.get(mSectionLabels.size() - 1));
            }
        }
    }

    /**
     * Builds the hash label, the label that follows the hash in fullIndexList, then A to Z;
     * hashIndex + 1 must be a valid index in fullIndexList.
     */
    private void buildAlphabetList(int hashIndex) {
        List<String> labels = Arrays.asList(new String[]{HASH, fullIndexList.get(hashIndex + 1), "A", "B", "C",
                "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
                "W", "X", "Y", "Z"});
        mSectionLabels = labels;
        if (includeStar && labels != null) {
            labels.add(0, STAR);
        }
    }

    /**
     * Builds the full index list, with the hash label placed first or last.
     *
     * @param isLandscape whether the screen is in landscape
     * @param isHashAtEnd whether the hash label goes to the end
     */
    public void buildIndexer(boolean isLandscape, boolean isHashAtEnd) {
        String[] indexes = HwAlphaIndexResourceManager.getInstance().getPortraitDisplayAlphaIndex()
                .toArray(new String[0]);
        String[] landscapeIndexes = HwAlphaIndexResourceManager.getInstance().getLandscapeDisplayAlphaIndex()
                .toArray(new String[0]);
        // Tier 28 keeps the portrait labels and 18 uses the landscape labels; smaller tiers, and 0
        // when no view is attached, ask the resource manager for a bullet list of that size.
        int fontSize = computeFontSize();
        if (fontSize != INDEX_HEIGHT) {
            if (fontSize == INDEX_HEIGHT_REDUCED) {
                indexes = landscapeIndexes;
            } else {
                indexes = getNewLabels(HwAlphaIndexResourceManager.getInstance()
                        .populateBulletAlphaIndex(fontSize, Arrays.asList(indexes))).toArray(new String[0]);
            }
        }
        // One slot is reserved for the hash: 26 display labels give 27 entries, with the hash at 0
        // or at 26.
        int length = indexes.length + 1;
        String[] allIndexes = new String[length];
        if (isHashAtEnd) {
            allIndexes[length - 1] = HASH;
            System.arraycopy(indexes, 0, allIndexes, 0, indexes.length);
        } else {
            allIndexes[0] = HASH;
            System.arraycopy(indexes, 0, allIndexes, 1, indexes.length);
        }
        // Copied into an ArrayList so that updateIndexList can append to it.
        fullIndexList = new ArrayList<>(Arrays.asList(allIndexes));
    }

    /**
     * Draws every label in the inactive style and then redraws the active label on top of its
     * slot.
     */
    private void drawIndexer(Canvas canvas) {
        if (canvas == null) {
            HnLogger.info(LOG_TAG, "draw canvas is null");
            return;
        }
        // Spacing is computed only while it or the text size is zero; a later change in label
        // count needs updateMetrics(true).
        updateMetrics(false);
        if (mPaint == null) {
            createPaint();
            if (mPaint == null) {
                return;
            }
        }
        Paint paint = mPaint;
        paint.setTextSize(mTextSize);
        paint.setTypeface(mInactiveTypeface);
        // While selected, each label's color depends on whether it has a section, and stars keep
        // the previous color because they are drawn as drawables.
        paint.setColor(mState == STATE_SELECTED ? mActiveColor : mInactiveColor);
        if (mLabels != null) {
            int labelCount = mLabels.size();
            for (int i = 0; i < labelCount; i++) {
                if (mState == STATE_SELECTED && !STAR.equals(mLabels.get(i))) {
                    paint.setColor(isIncludeIndexer(mLabels.get(i), i) ? mActiveColor : mInvalidColor);
                }
                drawItem(canvas, paint, i, false);
            }
        }
        // atBottom is refreshed after drawing, so the next scroll sees which list is shown.
        updateAtBottom();
        int activeIndex = findActiveIndex();
        drawActiveLabel(canvas, activeIndex, paint);
    }

    /**
     * Draws the label matching the selection in the selected color and active typeface, or the
     * highlighted star when the star is active.
     */
    private void drawActiveLabel(Canvas canvas, int activeIndex, Paint paint) {
        if (activeIndex == INDEX_NONE) {
            return;
        }
        paint.setColor(mTextColor);
        paint.setTypeface(mActiveTypeface);
        if (mLabels != null && STAR.equals(mLabels.get(activeIndex))) {
            drawStarIcon(canvas, activeIndex, true);
        } else {
            // && binds tighter than ||, so the background shows while a finger slides inside the
            // column with a context, or while the listener reports the overlay shown.
            if (isSlidingOnLabel() && mContext != null || mListener != null && mListener.isOverlayViewShow()) {
                paint.setColor(mSlidingTextColor);
                drawSelectionBackground(canvas, activeIndex, paint);
                paint.setColor(mTextColor);
                paint.setTypeface(mActiveTypeface);
            }
            drawLabel(canvas, paint, activeIndex);
        }
    }

    /**
     * Draws a rounded square mBackgroudSize wide around the label slot; text 14 and background 24
     * give halfGap 5, a top of y - 19, a bottom of y + 5, and x from mItemWidth - 12 to mItemWidth
     * + 12.
     */
    private void drawSelectionBackground(Canvas canvas, int activeIndex, Paint paint) {
        float y = (mTextSize + mItemSpacing) * (activeIndex + 1) + mTopGap;
        float halfGap = (mBackgroudSize - mTextSize) / 2.0f;
        RectF rectF = new RectF(mItemWidth - mBackgroudSize / 2.0f,
                y - mTextSize - halfGap,
                mTextSize / 2.0f + mItemWidth + halfGap,
                y + halfGap);
        float radius = mRadius;
        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    /**
     * Here y is the top of the slot, so the icon spans from y + mItemSpacing to the slot bottom,
     * the same line drawLabel uses as its baseline before mTextShift.
     */
    private void drawStarIcon(Canvas canvas, int index, boolean isActivated) {
        if (mContext == null) {
            return;
        }
        Drawable starDrawable;
        float y = (mTextSize + mItemSpacing) * index + mTopGap;
        Rect rect = new Rect((int) (mItemWidth - mTextSize / 2.0f), (int) (y + mItemSpacing),
                (int) (mItemWidth + mTextSize / 2.0f), (int) (y + mItemSpacing + mTextSize));
        if (isActivated) {
            starDrawable = mContext.getResources().getDrawable(R.drawable.ic_star_highlight, null);
        } else {
            starDrawable = mContext.getResources().getDrawable(R.drawable.ic_star_normal, null);
        }
        starDrawable.setBounds(rect);
        starDrawable.draw(canvas);
    }

    /**
     * The boolean selects the highlighted star drawable; other labels are drawn as text with the
     * paint as given.
     */
    private void drawItem(Canvas canvas, Paint paint, int i, boolean bool) {
        if (mLabels != null && STAR.equals(mLabels.get(i))) {
            drawStarIcon(canvas, i, bool);
        } else {
            drawLabel(canvas, paint, i);
        }
    }

    /**
     * Reveals one more label per frame, scheduling the next frame after 5 ms; with 3 labels,
     * frames draw 0, 1, 2 and 3 labels, and the fourth frame also draws the active item and clears
     * startTime, so later draws use drawIndexer.
     */
    private void drawWithAnimation(Canvas canvas) {
        if (canvas == null) {
            HnLogger.info(LOG_TAG, "drawTextWithAnimation canvas is null");
            return;
        }
        if (mLabels == null || mContext == null) {
            return;
        }
        if (!mAnimationFinished) {
            invalidateDelayed(5L);
        }
        updateMetrics(false);
        if (mPaint == null) {
            createPaint();
            if (mPaint == null) {
                return;
            }
        }
        Paint paint = mPaint;
        // Labels use the resource inactive color here, so a color set by setScrollerTextColor
        // applies only outside the animation.
        int inActiveTextColor = mContext.getResources().getColor(R.color.alpha_scroller_inactive_text);
        paint.setColor(inActiveTextColor);
        paint.setTextSize(mTextSize);
        if (mAnimationCount <= mLabels.size()) {
            drawAnimatedLabels(canvas, paint);
        }
        updateAtBottom();
        if (mAnimationCount >= mLabels.size()) {
            int activeIndex = findActiveIndex();
            if (activeIndex != INDEX_NONE) {
                paint.setColor(mTextColor);
                paint.setTypeface(mActiveTypeface);
                drawItem(canvas, paint, activeIndex, true);
            }
            mAnimationFinished = false;
            startTime = 0;
            mAnimationCount = 0;
        } else {
            mAnimationCount++;
            mAnimationFinished = mAnimationCount == mLabels.size();
        }
    }

    /**
     * From the top the first mAnimationCount labels are drawn; otherwise the last ones, so with 27
     * labels and a count of 5, indices 26 down to 22 are drawn.
     */
    private void drawAnimatedLabels(Canvas canvas, Paint paint) {
        if (mLabels == null) {
            return;
        }
        if (mAnimateFromTop) {
            for (int i = 0; i < mAnimationCount; i++) {
                drawItem(canvas, paint, i, false);
            }
        } else {
            for (int i = mLabels.size() - 1; i >= mLabels.size() - mAnimationCount; i--) {
                drawItem(canvas, paint, i, false);
            }
        }
    }

    /**
     * Computes the label spacing and the x center of the text column from the view and the gaps
     * set by computeFontSize.
     */
    private void updateMetrics(boolean forceRecompute) {
        if (mRecyclerView == null || mContext == null) {
            return;
        }
        int width = mRecyclerView.getWidth();
        int height = mRecyclerView.getHeight();
        int availableHeight;
        // The usable height is the smaller of the space between the gaps and mAvailableHeight.
        if (height - mBottomGap - mTopGap > mAvailableHeight) {
            availableHeight = mAvailableHeight;
        } else {
            availableHeight = height - mBottomGap - mTopGap;
        }
        if (mTextSize == 0.0F || forceRecompute ||
                (mItemSpacing == 0 && mLabels != null)) {
            // Each label gets an equal slot: 560 px for 28 labels is 20 px, and with 14 px text
            // the spacing is 6; a spacing of exactly zero becomes an eighth of the text size.
            float labelHeight = (float) availableHeight / mLabels.size();
            mTextSize =
                    mContext.getResources().getDimensionPixelSize(R.dimen.magic_text_size_body3);
            mItemSpacing = labelHeight - mTextSize;
            mItemSpacing = mItemSpacing == 0 ? mTextSize / 8.0F : mItemSpacing;
        }
        // A view 1080 wide with a 48 px column gives startX 1032 and baseX 1056; in LTR the end
        // margin moves the text left, while in RTL the column sits at the left edge.
        int startX = width - mListWidth;
        mHalfListWidth = mListWidth / 2;
        int baseX = startX + mHalfListWidth;
        if (isRtl) {
            mItemWidth = mHalfListWidth + mOverlayEndMargin;
        } else {
            mItemWidth = baseX - mOverlayEndMargin;
        }
    }

    /**
     * Draws one label centered at mItemWidth with its baseline at the bottom of its slot, so with
     * 20 px slots and a top gap of 100, label 0 sits at 120 minus mTextShift.
     */
    private void drawLabel(Canvas canvas, Paint paint, int position) {
        if (mLabels == null) {
            return;
        }
        float y = (mTextSize + mItemSpacing) * (position + 1) + mTopGap;
        String label = mLabels.get(position);
        canvas.drawText(label.replace(MANY_LETTER_MAGAZINE, ""), mItemWidth, y - mTextShift, paint);
    }

    /**
     * Handles a touch event when it starts inside the indexer.
     *
     * @param ev Motion Event
     * @return is consume this event
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a down inside the column records mDownX; the rest of that gesture is taken even if
        // the finger leaves the column.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchInside(ev.getX(), ev.getY())) {
            setDownX(ev.getX());
        }
        if (isFirstTouchInside()) {
            handleTouch(ev);
            return true;
        }
        return false;
    }

    /**
     * Updates the overlay timer and touch state for one event and selects the label under the
     * finger.
     */
    private void handleTouch(MotionEvent ev) {
        // With no sections the touch only resets state, clearing the down point once the gesture
        // ends.
        if (mIsEmpty) {
            setState(STATE_DEFAULT);
            if (ev.getAction() != MotionEvent.ACTION_DOWN && ev.getAction() != MotionEvent.ACTION_MOVE) {
                mDownX = -1;
                mDownY = -1;
            }
            return;
        }
        // Down and move keep the overlay up; up and cancel schedule its fade.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                cancelDismissOverlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                postDismissOverlay();
                break;
            default:
                break;
        }
        mLastEvent = ev;
        mLastAction = ev.getAction();
        // Computed before the branches because scrollToEndIfNeeded and selectAtTouch both read it.
        mCurrentIndex = getIndexAt(ev.getY());
        if (mLastAction == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            // A down on the last label while the full list is shown, if that label has no section,
            // jumps to the end of the list instead of selecting.
            setState(STATE_SELECTED);
            if (scrollToEndIfNeeded()) {
                return;
            }
        } else {
            // Any action other than down or move, not just up and cancel, ends the gesture.
            if (mLastAction != MotionEvent.ACTION_MOVE) {
                onTouchEnd(ev);
                return;
            }
            // Distance is measured from the down point, so once the finger passes the slop every
            // further move selects.
            if (Math.abs(ev.getY() - mDownY) < mInteracteSlop) {
                return;
            }
            if (scrollToEndIfNeeded()) {
                return;
            }
        }
        selectAtTouch(ev);
    }

    /**
     * Clears the down point, leaves the selected state and reports the final label with byUser
     * false and the last flag true.
     */
    private void onTouchEnd(MotionEvent evt) {
        mDownX = -1;
        mDownY = -1;
        setState(STATE_DEFAULT);
        invalidateView();
        notifyIndexed(evt, mSelectedLabel, false, true);
    }

    private int getIndexAt(float y) {
        if (mLabels == null) {
            return 0;
        }
        int labelCount = mLabels.size();
        float effectiveHeight = y - mTopGap;
        // Touches above the top gap map to the first label.
        if (effectiveHeight < 0) {
            return 0;
        }
        // The touch y is divided by the slot height that drawLabel uses. For example, with slots
        // of 20 px, a top gap of 100 and y 400, the result is 300 / 20 = 15. The result is clamped
        // to the last label.
        int index = (int) (effectiveHeight / (mTextSize + mItemSpacing));
        if (index < 0) {
            return 0;
        }
        return Math.min(index, labelCount - 1);
    }

    /**
     * Reports a label change and vibrates; a null or empty label is neither reported nor vibrated.
     */
    private void notifyIndexed(MotionEvent evt, String label, boolean byUser, boolean outOfRange) {
        if (mListener == null) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            return;
        }
        mListener.onIndexed(label, byUser, outOfRange);
        vibrateOnChange(evt, label);
    }

    /**
     * Vibrates only when the label differs from the last one vibrated for; star labels are skipped
     * and do not update mLastSelectedLabel.
     */
    private void vibrateOnChange(MotionEvent evt, String label) {
        if (label == null || STAR.equals(label)) {
            return;
        }
        if (mVibrateEnable && !label.equals(mLastSelectedLabel)) {
            vibrate(mRecyclerView, evt);
            mLastSelectedLabel = label;
        }
    }

    /**
     * Vibrates the view, using the vertical velocity of the event when supported.
     *
     * @param view view to vibrate
     * @param event current motion event
     */
    public static void vibrate(View view, MotionEvent event) {
        if (view == null) {
            return;
        }
        // When a vibrator type is reported and an event is given, the effect is chosen by the sign
        // of the event's y velocity; otherwise a fixed effect is used.
        String vibratorNum = HwVibrateUtil.getVibratorNum();
        if (!TextUtils.isEmpty(vibratorNum) && !"unsupport".equals(vibratorNum) && event != null) {
            VelocityTracker tracker = VelocityTracker.obtain();
            tracker.addMovement(event);
            tracker.computeCurrentVelocity(VELOCITY_UNITS, 1000.0F);
            HwVibrateUtil.vibrator(view, (int) tracker.getYVelocity() <= 0 ? 107 : 207, 0);
            // The tracker is returned to the platform pool after one use.
            tracker.recycle();
        } else {
            HwVibrateUtil.vibrator(view, 7, 0);
        }
    }

    /**
     * Falls back to a single space entry when there is no indexer or it returns no sections.
     */
    private List<Object> getSectionsList() {
        Object[] sections = mSectionIndexer != null ? mSectionIndexer.getSections() : null;
        return Arrays.asList(sections == null ? new String[]{SPACE} : sections);
    }

    /**
     * Sections that are a space, "@" or not shown in the indexer are skipped when mapping labels
     * to sections.
     */
    private boolean isUnknownLabel(String label) {
        return SPACE.equals(label) || "@".equals(label) || !isKnownAlpha(label);
    }

    /**
     * Returns the first label that matches the selected label, but only while the selection has a
     * section at mCurrentIndex; otherwise -1, and nothing is highlighted.
     */
    private int findActiveIndex() {
        if (mLabels == null) {
            return INDEX_NONE;
        }
        int labelCount = mLabels.size();
        for (int i = 0; i < labelCount; i++) {
            if (matchesAtIndex(mLabels.get(i), mSelectedLabel, i) && isIncludeIndexer(mSelectedLabel, mCurrentIndex)) {
                return i;
            }
        }
        return INDEX_NONE;
    }

    /**
     * Updates the selected label from the first visible item of the list.
     */
    private void updateFromFirstVisible() {
        if (mLayoutManager == null || mAdapter == null) {
            return;
        }
        int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
        // Header rows are subtracted and the result is floored at 0, so headers and a -1 "no
        // position" both map to list position 0.
        int firstListPos = Math.max(0, firstVisiblePosition - mAdapter.getHeadersCount());
        updateLabelForPosition(firstListPos);
    }

    /**
     * Updates the selected label to the section of the given list position.
     *
     * @param position list position
     */
    public void updateLabelForPosition(int position) {
        if (mSectionIndexer == null || mSections == null) {
            return;
        }
        // Non-String sections give a null selection, and an out-of-range section index is only
        // logged.
        int sectionForPosition = mSectionIndexer.getSectionForPosition(position);
        if (sectionForPosition >= 0 && sectionForPosition < mSections.size()) {
            mSelectedLabel = mSections.get(sectionForPosition) instanceof String
                    ? (String) mSections.get(sectionForPosition) : null;
            // In bullet mode, reaching or leaving the letters swaps the shown list.
            animateAlphabetOnListReached();
            return;
        }
        HnLogger.info(LOG_TAG, "Invalid index: " + sectionForPosition + " get from position: " + position);
    }

    /**
     * Set OnIndexedListener.
     *
     * @param listener OnIndexedListener
     */
    public void setOnIndexedListener(OnIndexedListener listener) {
        mListener = listener;
    }

    /**
     * Checks whether the label is one of the adapter's sections.
     *
     * @param label alpha
     * @return if include
     */
    public boolean isIncludeIndexer(String label) {
        // Linear scan with the PRIMARY collator, so "a" finds a section "A".
        if (mSections == null) {
            return false;
        }
        for (Object obj : mSections) {
            String str = obj instanceof String ? (String) obj : null;
            if (str != null && equalityCollator.equals(str, label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the label at the given index has a section. A bullet label counts when a
     * section follows the label before it.
     *
     * @param label lable
     * @param index index of the label
     * @return if include
     */
    public boolean isIncludeIndexer(String label, int index) {
        if (label != null && mSections != null) {
            // A bullet counts when the section after the previous label exists, as found by
            // getLabelForIndex.
            if (label.equals(MANY_LETTER)) {
                String mLabel = getLabelForIndex(index);
                if (mLabel != null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return isIncludeIndexer(label);
            }
        }
        return false;
    }

    /**
     * Checks whether the label is shown in the indexer, including letters grouped under a bullet.
     *
     * @param label alpha
     * @return if known
     */
    public boolean isKnownAlpha(String label) {
        // Builds every label the indexer covers, expanding a bullet at index i into the
        // space-separated words of alphabetList at the same index, so "G H I" there yields G, H
        // and I.
        if (mLabels == null) {
            return false;
        }
        List<String> labelItemList = new ArrayList<>();
        for (int i = 0, mLabelsSize = mLabels.size(); i < mLabelsSize; i++) {
            if (mLabels.get(i).equals(MANY_LETTER) && alphabetList != null) {
                labelItemList.addAll(Arrays.asList(alphabetList.get(i).split(SPACE)));
            } else {
                labelItemList.add(mLabels.get(i));
            }
        }
        return labelItemList.contains(label);
    }

    /**
     * Whether the indexer is drawn with animation.
     *
     * @return if need animation
     */
    public boolean isNeedAnimation() {
        // startTime is set by switchIndexList and cleared when the animation finishes.
        return startTime != 0;
    }

    /**
     * Attaching the same view again is ignored so the decoration and listener are not added twice;
     * a previous view is unhooked first.
     */
    private void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            HnLogger.info(LOG_TAG, "attachToRecyclerView: return");
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            mRecyclerView.addItemDecoration(this);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
    }

    /**
     * Initialize SectionPosition.
     *
     * @param objects is List of Objects
     */
    public void populateIndexerArray(List<Object> objects) {
        // Walks labels and sections together; labels [#, A, B, C] with sections [#, A, C] map to
        // 0, 1, 2, 2, so a label without its own section scrolls to the next one.
        mSections = objects;
        int sectionAdapterPos = 0;
        mIsEmpty = false;
        if (mSections == null || mSections.size() <= 0) {
            mIsEmpty = true;
            return;
        }
        if (mLabels == null) {
            return;
        }
        // A leading "@" section is never matched to a label.
        if ("@".equals(mSections.get(0))) {
            sectionAdapterPos = 1;
        }
        mSectionPositions = new int[mLabels.size()];
        for (int labelsPos = 0; labelsPos < mLabels.size(); labelsPos++) {
            // Once the sections run out, remaining labels map to the last section.
            if (mSections.size() <= sectionAdapterPos) {
                mSectionPositions[labelsPos] = sectionAdapterPos - 1;
            } else if (matchesAtIndex(mLabels.get(labelsPos), mSections.get(sectionAdapterPos).toString(), labelsPos)) {
                mSectionPositions[labelsPos] = sectionAdapterPos;
                sectionAdapterPos += getBulletSpan(labelsPos, sectionAdapterPos, mSections);
            } else if (isUnknownLabel(mSections.get(sectionAdapterPos).toString())) {
                sectionAdapterPos++;
                labelsPos--;
            } else {
                mSectionPositions[labelsPos] = sectionAdapterPos;
            }
        }
    }

    /**
     * Counts how many sections a bullet label covers, starting at the given section.
     */
    private int getBulletSpan(int labelIndex, int sectionIndex, List<Object> sections) {
        // Counts the sections a bullet covers: it keeps taking sections while the label after the
        // bullet sorts later in alphabetList, so with labels • then J and sections G, H, J from G,
        // the span is 2.
        int span = 1;
        if (alphabetList == null || mLabels == null || !MANY_LETTER.equals(mLabels.get(labelIndex))
                || sectionIndex > sections.size() - 1) {
            return span;
        }
        while (sectionIndex + span < sections.size() && labelIndex >= 0) {
            int nextLabelIndex = labelIndex + 1;
            if (nextLabelIndex >= mLabels.size() || alphabetList.indexOf(mLabels.get(nextLabelIndex))
                    <= alphabetList.indexOf(sections.get(sectionIndex + span).toString())) {
                break;
            }
            span++;
        }
        return span;
    }

    /**
     * A bullet matches a section lying strictly between its neighbours in alphabetList order;
     * other labels use labelsMatch.
     */
    private boolean matchesAtIndex(String labelsStr, String labelStr, int position) {
        if (alphabetList == null || mLabels == null || !MANY_LETTER.equals(labelsStr)
                || position < 0 || position >= mLabels.size()) {
            return labelsMatch(labelsStr, labelStr);
        }
        // The lower bound comes only from index 2 or higher, and the last label has no upper
        // bound.
        int previousLabelIndex = position - 1 > 0 ? alphabetList.indexOf(mLabels.get(position - 1)) : -1;
        int nextLabelIndex = position + 1 < mLabels.size() ? alphabetList.indexOf(mLabels.get(position + 1))
                : Integer.MAX_VALUE;
        int sectionIndex = alphabetList.indexOf(labelStr);
        return sectionIndex != -1 && sectionIndex > previousLabelIndex && sectionIndex < nextLabelIndex;
    }

    /**
     * Compares two labels, also matching a full-width letter against its plain letter.
     */
    private boolean labelsMatch(String label, String sectionLabel) {
        // Compares two labels, with a length difference ruling out a match before any collation.
        if (label == null || sectionLabel == null) {
            HnLogger.info(LOG_TAG, "equalsChar a==null : " + (label == null) + ", b==null : "
                    + (sectionLabel == null));
            return false;
        }
        if (label.length() != sectionLabel.length()) {
            return false;
        }
        if (equalityCollator.equals(label, sectionLabel)) {
            return true;
        }
        // Maps a full-width section letter to plain: 65314 - 65313 + 'A' gives 'B'.
        char labelChar = label.charAt(0);
        char sectionChar = sectionLabel.charAt(0);
        if (sectionChar >= FULL_WIDTH_LETTER_A && sectionChar <= FULL_WIDTH_JAPANESE) {
            return labelChar == sectionChar - FULL_WIDTH_LETTER_A + 'A';
        }
        return false;
    }

    /**
     * Removes null entries and, unless the star is included, the star label.
     *
     * @param alphabet String[] is String[]
     * @return array list string
     */
    private ArrayList<String> filterIndexes(String[] alphabet) {
        ArrayList<String> inUseAlphas = new ArrayList<String>();

        if (alphabet == null) {
            return inUseAlphas;
        }

        for (String alpha : alphabet) {
            // The literal string "null" is dropped as well as null entries.
            if (alpha != null && !"null".equals(alpha)) {
                inUseAlphas.add(alpha);
            }
        }

        if (!includeStar) {
            // ArrayList.remove(Object) drops only the first star.
            inUseAlphas.remove(STAR);
        }

        return inUseAlphas;
    }

    /**
     * Returns the section that follows the label before the given index, or the first section
     * for index 0.
     *
     * @param index the label index
     * @return label
     */
    private String getLabelForIndex(int index) {
        Object obj = null;
        String stringValue = null;
        // Finds the previous label among the sections with equals and returns the section after
        // it; labels F, •, K with sections F, G, H, K give G for the bullet. The result is null
        // when that label is absent, is the last section, or the section is not a String.
        if (mLabels != null && mSections != null && index >= 0 && index < mLabels.size()) {
            if (index == 0) {
                if (mSections.size() > 0) {
                    obj = mSections.get(0);
                }
            } else {
                if (index - 1 <= mLabels.size() - 1) {
                    String targetIndexStr = mLabels.get(index - 1);
                    int targetIndex = mSections.indexOf(targetIndexStr);
                    if (targetIndex != -1) {
                        targetIndex += 1;
                        if (targetIndex <= mSections.size() - 1) {
                            obj = mSections.get(targetIndex);
                        }
                    }
                }
            }
            stringValue = obj instanceof String ? (String) obj : null;
        }
        return stringValue;
    }

    /**
     * Replaces labels holding several words with the bullet label.
     *
     * @param labels labels to convert
     * @return new label
     */
    private List<String> getNewLabels(List<String> labels) {
        // A label with several space-separated words, such as "G H I", becomes the bullet; single
        // words pass through unchanged.
        List<String> newLabels = new ArrayList<>();
        for (String label : labels) {
            String[] words = label.split(SPACE);
            if (words.length > 1) {
                label = MANY_LETTER;
            }
            newLabels.add(label);
        }
        return newLabels;
    }

    /**
     * Sets the touch state of the indexer.
     *
     * @param state 0 or 1
     */
    public void setState(int state) {
        mState = state;
    }

    /**
     * Set color value.
     *
     * @param color color value
     */
    public void setSelectedTextColor(int color) {
        mTextColor = color;
    }

    /**
     * Sets the inactive, active, selected and sliding background colors.
     *
     * @param colors colors in that order
     */
    public void setScrollerTextColor(int[] colors) {
        // Arrays of any other length are ignored; index 0 is inactive, 1 active, 2 selected text
        // and 3 the sliding background, all applied at the next draw.
        if (colors.length != COLOR_COUNT) {
            return;
        }
        mActiveColor = colors[1];
        mInactiveColor = colors[0];
        mTextColor = colors[2];
        mSlidingTextColor = colors[3];
    }

    /**
     * Whether the indexer shows a reduced set of labels.
     *
     * @return true if reduced
     */
    public boolean isAlphaScrollerReduce() {
        // Calls computeFontSize, which also refreshes the gap fields and mAvailableHeight.
        return computeFontSize() != INDEX_HEIGHT;
    }

    /**
     * Computes the gaps and available height and returns the number of labels that fit.
     */
    private int computeFontSize() {
        // Sets the gaps and mAvailableHeight from the view, then maps how many text lines fit to a
        // tier; with no view it returns 0 and changes nothing.
        if (mRecyclerView == null) {
            return 0;
        }
        // The default is a block of mMaxHeight centered vertically, never closer to the edge than
        // the default gap: height 2000 and max 1400 give gaps of 300 each.
        int centerGap = (mRecyclerView.getHeight() - mMaxHeight) / 2;
        if (!topAlign) {
            mBottomGap = mTopGap = Math.max(centerGap, mBottomGapDefault);
            if (isUseForBlurPattern()) {
                // For the blur pattern the block moves down by half the top padding, with the same
                // amount taken from the bottom gap.
                mTopGap = mRecyclerView.getPaddingTop() / 2 + mTopGap;
                mBottomGap -= mRecyclerView.getPaddingTop() / 2;
            }
        } else {
            // Top-aligned layouts take only the top gap from the overlay margin, and the bottom
            // gap keeps its last value.
            mTopGap = Math.max(mOverlayTopMargin, mBottomGapDefault);
        }
        int height = mRecyclerView.getMeasuredHeight() - mTopGap - mBottomGap;
        if (!isUseForBlurPattern()) {
            height -= mRecyclerView.getPaddingTop() + mRecyclerView.getPaddingBottom();
        }
        int availableHeight = mAvailableHeight = Math.min(height, mMaxHeight);
        int count;
        if (mTextSize != 0.0F) {
            // With 40 px text, 1400 px fits 35 lines and gives tier 28, while 560 px fits 14 and
            // gives tier 18.
            count = (int) (availableHeight / mTextSize);
        } else {
            count = INDEX_HEIGHT;
        }
        if (count > INDEX_HEIGHT) {
            return INDEX_HEIGHT;
        }
        if (count > 12) {
            return INDEX_HEIGHT_REDUCED;
        }
        if (count > 10) {
            return INDEX_HEIGHT_REDUCED1;
        }
        if (count > 8) {
            return INDEX_HEIGHT_REDUCED2;
        }
        return INDEX_HEIGHT_REDUCED3;
    }

    /**
     * Returns the top margin of the overlay.
     *
     * @return top margin
     */
    public int getOverlayTopMargin() {
        int fontSize = computeFontSize();
        // The header margin is added only at the full tier; mContext must be set.
        return fontSize == INDEX_HEIGHT
                ? mTopGap + mContext.getResources().getDimensionPixelOffset(R.dimen.alpha_overlay_header_margin_top)
                : mTopGap;
    }

    private boolean isOutOfRange(int index) {
        // With no labels nothing counts as out of range.
        return mLabels != null && (index < 0 || index >= mLabels.size());
    }

    private boolean isBeforeAlphabet(String label) {
        return classCollator.compare(label, ALPHABET_STR) < 0;
    }

    /**
     * Skips leading star and hash sections and checks whether the selected section sorts before "A".
     */
    private boolean isSelectedBeforeAlphabet() {
        // Skips a leading star or hash selection by walking forward from section 1 past hashes:
        // selection star with sections star, #, 1, A reaches "1", which sorts before "A".
        if (mSelectedLabel == null || mSections == null || mSections.size() <= 0) {
            return false;
        }
        String label = mSelectedLabel;
        if (STAR.equals(label) || HASH.equals(label)) {
            if (mSections.size() == 1) {
                return false;
            }
            int i = 0;
            do {
                if (i >= mSections.size() - 1) {
                    break;
                }
                i++;
                Object section = mSections.get(i);
                // Non-String sections leave the previous label in place, and the walk stops at the
                // last section.
                if (section instanceof String) {
                    label = (String) section;
                }
            } while (HASH.equals(label));
        }
        return isBeforeAlphabet(label);
    }

    private boolean isTouching() {
        return mLastAction == MotionEvent.ACTION_DOWN || mLastAction == MotionEvent.ACTION_MOVE;
    }

    private boolean isAllItemsVisible() {
        // A missing layout manager or adapter counts as everything visible; the result is sent to
        // the listener as its last flag.
        return mLayoutManager == null || mAdapter == null
                || mLayoutManager.findFirstVisibleItemPosition() == 0
                && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1;
    }

    private boolean isFirstTouchInside() {
        // isTouchInside tests only x, so the y passed here has no effect.
        return isTouchInside(mDownX, 0.0F);
    }

    private boolean isSlidingOnLabel() {
        if (!isTouching()) {
            return false;
        }
        // Uses the down x with the latest event's y, so sliding counts while the gesture began in
        // the column.
        return mLastEvent != null && isTouchInside(mDownX, mLastEvent.getY());
    }

    private boolean isUseForBlurPattern() {
        return mRecyclerView instanceof HwAlphaIndexerRecyclerView
                && ((HwAlphaIndexerRecyclerView) mRecyclerView).isUseForBlurPattern();
    }

    /**
     * Checks whether the x coordinate is inside the indexer area.
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return true if inside
     */
    public boolean isTouchInside(float x, float y) {
        if (isRtl) {
            // In RTL the column is the leftmost mListWidth pixels, with x exactly 0 outside.
            return x > 0.0F && x < mListWidth;
        }
        // Only x is tested; y is ignored. In LTR the column is the rightmost mListWidth pixels of
        // the current width.
        int width = mRecyclerView != null ? mRecyclerView.getWidth() : mPixelWidth;
        return x > width - mListWidth;
    }

    /**
     * Sets the x coordinate of the touch down.
     *
     * @param x x coordinate
     */
    public void setDownX(float x) {
        mDownX = x;
    }

    private void animateAlphabetOnListReached() {
        // Shows the full list when the selection sorts before "A" and it is not already shown;
        // shows the section labels when the selection is at or after "A" and the full list is
        // shown.
        if (!bulletMode) {
            return;
        }
        if (isSelectedBeforeAlphabet() && !atBottom) {
            switchIndexList(false);
            return;
        }
        if (!isSelectedBeforeAlphabet() && atBottom) {
            switchIndexList(true);
        }
    }

    private void switchIndexList(boolean useSectionLabels) {
        // Order matters: the labels change, the section map is rebuilt for them, spacing is
        // recomputed for the new count, and only then does startTime start the animation at the
        // next draw.
        mLabels = useSectionLabels ? mSectionLabels : fullIndexList;
        mAnimateFromTop = !useSectionLabels;
        populateIndexerArray(mSections);
        updateMetrics(true);
        startTime = System.currentTimeMillis();
    }

    private void updateAtBottom() {
        if (bulletMode) {
            // Compares by identity, so it is true only while mLabels is the fullIndexList
            // instance.
            atBottom = mLabels == fullIndexList;
        }
    }

    private boolean scrollToEndIfNeeded() {
        // Touching the last label while the full list is shown, when it has no section, scrolls to
        // the last adapter item and skips normal selection; mCurrentIndex must be a valid label
        // index.
        if (mLayoutManager != null && mAdapter != null && mLabels != null) {
            boolean includeIndexer = isIncludeIndexer(mLabels.get(mCurrentIndex), mCurrentIndex);
            if (mCurrentIndex == mLabels.size() - 1 && atBottom && !includeIndexer) {
                mLayoutManager.scrollToPosition(mAdapter.getItemCount() - 1);
                return true;
            }
            return false;
        }
        HnLogger.info(LOG_TAG, "evaluate: mLayoutManager or mAdapter or mAlphabetUsed is null");
        return false;
    }

    /**
     * Scrolls to the touched label's section and reports it; labels without a section are ignored
     * without scrolling.
     */
    private void selectAtTouch(MotionEvent evt) {
        if (mSectionIndexer == null || mLabels == null) {
            return;
        }
        int selection = mCurrentIndex;
        if (isOutOfRange(selection)) {
            return;
        }
        if (!isIncludeIndexer(mLabels.get(selection), selection)) {
            return;
        }
        List<Object> sections = mSections;
        if (sections != null && sections.size() > 0) {
            scrollToSection(selection);
        }
        updateCurrentLabel(selection);
        // With at most one section the view is redrawn here directly.
        if (sections != null && sections.size() <= 1) {
            invalidateView();
        }
        // Reports only when the new selection has a section at the touched index; the last flag is
        // true when the whole list fits on screen.
        if (isIncludeIndexer(mSelectedLabel, mCurrentIndex)) {
            notifyIndexed(evt, mSelectedLabel, true, isAllItemsVisible());
        }
    }

    /**
     * Scrolls so the label's section is the first item and tells the listener the adapter
     * position, headers included.
     */
    private void scrollToSection(int index) {
        if (mSectionIndexer == null || mLabels == null || mSections == null || mRecyclerView == null) {
            return;
        }
        // The label-to-section map is built here if initSectionPosition cleared it.
        if (mSectionPositions == null || mSectionPositions.length <= 0) {
            populateIndexerArray(mSections);
        }
        int positionForSection = mSectionIndexer.getPositionForSection(mSectionPositions[index]);
        // A -1 from the indexer becomes the last item of the wrapped adapter: with 50 items, -1 +
        // 50 = 49.
        if (positionForSection == -1 && mAdapter != null) {
            positionForSection += mAdapter.getWrappedAdapter().getItemCount();
        }
        int targetPosition = positionForSection + (mAdapter == null ? 0 : mAdapter.getHeadersCount());
        // The first label, or a label equal to the first section, scrolls to position 0 so headers
        // are shown too.
        if (index == 0) {
            targetPosition = 0;
        }
        if (mLabels.get(index).equals(mSections.get(0))) {
            targetPosition = 0;
        }
        if (mLayoutManager != null) {
            // The negative top padding as the offset puts the item at the view's top edge rather
            // than below the padding; the blur pattern uses 0.
            if (isUseForBlurPattern()) {
                mLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
            } else {
                mLayoutManager.scrollToPositionWithOffset(targetPosition, -mRecyclerView.getPaddingTop());
            }
        }
        if (mListener != null) {
            mListener.onIndexScrolled(targetPosition, 0);
        }
        animateAlphabetOnListReached();
    }

    private void updateCurrentLabel(int index) {
        // A bullet selects the section after the previous label, so the listener gets a real
        // section label.
        if (mLabels != null && !isOutOfRange(index)) {
            String label = mLabels.get(index);
            if (label != null) {
                mSelectedLabel = MANY_LETTER.equals(label) ? getLabelForIndex(index) : label;
            }
        }
    }

    /**
     * Cancels the pending overlay dismissal.
     */
    public void cancelDismissOverlay() {
        // The listener is told to cancel the fade on every call, even when no dismissal was
        // pending.
        if (mOverlayHandler.hasMessages(MSG_DISMISS_OVERLAY)) {
            mOverlayHandler.removeMessages(MSG_DISMISS_OVERLAY);
        }
        if (mListener != null) {
            mListener.onCancelFadeOverlayView();
            invalidateView();
        }
    }

    /**
     * Dismisses the overlay after a delay.
     */
    public void postDismissOverlay() {
        // Earlier pending dismissals are not removed here; refreshDismissOverlay cancels them
        // first.
        mOverlayHandler.sendEmptyMessageDelayed(MSG_DISMISS_OVERLAY, DELAY_DISMISS_OVERLAY);
    }

    /**
     * Restarts the delayed overlay dismissal.
     */
    public void refreshDismissOverlay() {
        cancelDismissOverlay();
        postDismissOverlay();
    }

    /**
     * Sets whether the star label is included.
     *
     * @param includeStar true to include
     */
    public void setIncludeStar(boolean includeStar) {
        this.includeStar = includeStar;
    }

    /**
     * Sets the end margin of the overlay.
     *
     * @param margin end margin
     */
    public void setOverlayEndMargin(int margin) {
        mOverlayEndMargin = margin;
    }

    /**
     * Sets the top margin of the overlay; only used when top aligned.
     *
     * @param margin top margin
     */
    public void setOverlayTopMargin(int margin) {
        // Unless top alignment is already on, the argument is ignored and the current top gap is
        // stored, so setTopAlign(true) must come first.
        mOverlayTopMargin = !topAlign ? mTopGap : margin;
    }

    /**
     * Sets whether the indexer is aligned to the top.
     *
     * @param topAlign true to align to the top
     */
    public void setTopAlign(boolean topAlign) {
        this.topAlign = topAlign;
    }

    /**
     * Sets whether the default top gap is used.
     *
     * @param useDefaultGap true to use the default gap
     */
    public void useDefaultGap(boolean useDefaultGap) {
        // Takes effect at the next initDynamicProp, when readDimensions picks the top gap
        // resource.
        this.useDefaultGap = useDefaultGap;
    }

    public interface OnIndexedListener {
        /**
         * Polled on each draw to decide whether the active label gets its background.
         */
        boolean isOverlayViewShow();

        void onCancelFadeOverlayView();

        void onFadeOverlayView();

        /**
         * Receives the adapter position, headers included, with an offset of 0.
         */
        void onIndexScrolled(int position, int offset);

        /**
         * The second argument is true for selections during a touch and false at touch end; the
         * third comes from isAllItemsVisible during a touch and is true at touch end.
         */
        void onIndexed(String label, boolean isTouchMoving, boolean isFinished);
    }
}
