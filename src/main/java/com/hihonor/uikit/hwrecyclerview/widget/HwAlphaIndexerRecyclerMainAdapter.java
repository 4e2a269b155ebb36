/*
 * Sorts a list of SortItem entries into labelled groups, serves them to a RecyclerView with a
 * group title on the first row of each group, and drives a floating index overlay while the user
 * drags the index scroller. Every data change goes through refreshAllData, which calls
 * rebuildSectionIndexer. That method labels each item through HwSectionLocaleUtils and counts
 * items per label. It then sorts the labels, builds the HwRecyclerSectionIndexer, sorts the items
 * with the same comparator so they line up with it, and rebuilds the per-group first-character
 * entries. When the scroller moves, onIndexScrolled picks that group's entries and
 * updateOverlayLayout sizes, positions and fades in the letter bubble and the entry list.
 * onFadeOverlayView and onCancelFadeOverlayView hide them or stop the hiding, using the shared
 * static tag key in FadeUtils to mark a view that is mid-fade.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hwalphaindexerlistview.utils.HwSectionLocaleUtils;
import com.hihonor.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 类摘要：索引listView Adapter类
 *
 * @param <VH> 必须是Recyclerview.ViewHolder的子类之一
 */
public class HwAlphaIndexerRecyclerMainAdapter<VH extends RecyclerView.ViewHolder> extends HnAbsCardAdapter
        implements HwAlphaSectionIndexer, AlphaIndexScroller.OnIndexedListener {

    /**
     * 数字及其他字符的分组标签
     */
    public static final String DIGIT_LABEL = "#";

    /**
     * 空字符串
     */
    private static final String EMPTY_TEXT = "";

    /**
     * 省略号
     */
    private static final String ELLIPSIS_TEXT = "…";

    /**
     * footer
     */
    private static final int TYPE_FOOTER = 2;

    /**
     * 默认放大倍数
     */
    private static final int DEFAULT_SCALE_MAX = 5;

    private static final int TYPE_BODY = 2;

    /**
     * 超过该姓氏数时姓氏列表增加底部边距
     */
    private static final int SECTION_COUNT_THRESHOLD = 5;

    /**
     * list header
     */
    private static final int TYPE_HEADER = 1;

    /**
     * none view
     */
    private static final int TYPE_NONE = 0;

    private static final int TYPE_ITEM = 1;

    /**
     * 无效的值
     */
    private static final int INVALID_VALUE = -1;

    /**
     * 用于对排序方法加锁
     */
    private final Object sortLock = new Object();

    /**
     * 姓氏索引adapter
     */
    private AlphaIndexerOverlayAdapter overlayAdapter;

    /**
     * 是否把"#"分组排在最后
     */
    private boolean digitSortLast = false;

    /**
     * 字符串的比较对象
     */
    private Comparator<String> stringComparator;

    /**
     * HwAlphaIndexerRecyclerView
     */
    private HwAlphaIndexerRecyclerView recyclerView;

    /**
     * list的索引条目布局
     */
    private int itemLayoutId;

    /**
     * HwRecyclerSectionIndexer
     */
    private HwRecyclerSectionIndexer sectionIndexer;

    /**
     * index:scroller_overlay_section
     */
    private FrameLayout overlaySectionContainer;

    /**
     * index:familyname_overlay_true
     */
    private FrameLayout familyRecyclerContainer;

    /**
     * bodyRecyclerView
     */
    private FamilyBodyRecyclerView familyRecyclerView;

    /**
     * 左侧索引的文本
     */
    private TextView overlaySectionTextView;

    /**
     * 索引字体的颜色
     */
    private int overlayTextColor;

    /**
     * 索引里手机icon的颜色
     */
    private int overlayIconTint;

    /**
     * list body rect的颜色
     */
    private int overlayBodyBgColor;

    /**
     * 索引列表与list左侧边距
     */
    private int overlaySafeDistance;

    /**
     * topgrad的资源id
     */
    private int overlayTopGradientRes;

    /**
     * botton grad的资源id
     */
    private int overlayBottomGradientRes;

    /**
     * 原始的sectionTitle ,key:名称
     */
    private Map<String, String> sortKeyMap;

    /**
     * itemTextView的资源id
     */
    private int textViewResId;

    /**
     * 关联的context
     */
    private Context context;

    /**
     * 对sectiontitle进行名字索引
     */
    private HashMap<String, ArrayList<AlphaIndexerOverlayAdapter.FamilyNameInfo>> familyNameInfoMap = new HashMap<>();

    /**
     * sortItems
     */
    private List<SortItem> sortItems = new ArrayList<>();

    /**
     * 索引是否可见
     */
    private boolean overlayShown;

    /**
     * 判断是否发生冲突的高度
     */
    private int widgetConflictHeight = 0;

    /**
     * AlphaIndexerHolder
     */
    public static class AlphaIndexerHolder<VH1> extends RecyclerView.ViewHolder {
        /**
         * Item TextView found in the caller's item layout, not in the container, so it holds the
         * sort text.
         */
        public TextView itemTextView;

        /**
         * Group title view inside the container layout, shown only on the first row of a group.
         */
        public TextView sectionTitleView;

        /**
         * Caller's own holder from onCreateHnViewHolder; null when that hook is not overridden.
         */
        public VH1 hnViewHolder;

        /**
         * itemView is the container layout; the title is looked up in it while itemTextView comes
         * from the caller's inner layout.
         */
        public AlphaIndexerHolder(final View itemView, final TextView itemTextView) {
            super(itemView);
            this.itemTextView = itemTextView;
            sectionTitleView = itemView.findViewById(R.id.section_text);
        }

        public VH1 getVh() {
            return hnViewHolder;
        }

        public void setVh(final VH1 vh) {
            hnViewHolder = vh;
        }
    }

    /**
     * 不同业务实现具体的业务实体
     */
    public interface SortItem {

        /**
         * 获取用于排序的字符串
         *
         * @return 返回用于排序的字符串
         */
        String getSortText();
    }

    /**
     * 管控索引列表的渐入渐隐效果的类
     */
    public static class FadeUtils {
        /**
         * 索引列表渐隐的持续时间
         */
        private static final long FADE_OUT_DURATION = 600;

        /**
         * 索引列表渐入的持续时间
         */
        private static final long FADE_IN_DURATION = 250;

        /**
         * 渐隐渐入效果的tag
         */
        private static final String FADING_OUT_TAG = "fading_out";

        /**
         * tagkey设置为int类型
         */
        private static int TAG_KEY_ID;

        /**
         * 获取tagkey
         *
         * @return 返回tagkey
         */
        public static int getTagKey() {
            // The key is a static shared by every adapter, so each constructor call replaces the
            // key that all instances use.
            return TAG_KEY_ID;
        }

        /**
         * 设置tagKey
         *
         * @param tagKey tagKey
         */
        public static void setTagKey(final int tagKey) {
            storeTagKey(tagKey);
        }

        /**
         * 渐显索引列表
         *
         * @param view 索引view
         */
        public static void showView(final View view) {
            fadeInView(view);
        }

        /**
         * 渐隐索引列表
         *
         * @param view        索引view
         * @param visibleType 渐隐后的visibleType
         */
        public static void hideView(final View view, final int visibleType) {
            fadeOutView(view, visibleType);
        }

        private FadeUtils() {

        }

        private static void storeTagKey(final int tagKey) {
            // View.setTag(int, Object) throws IllegalArgumentException unless the key is an
            // application resource id, so the tagKey passed to the constructor must be one.
            TAG_KEY_ID = tagKey;
        }

        /**
         * 取消渐隐效果
         *
         * @param overlayView 索引列表view
         */
        public static void cancelFadeOverlay(final View overlayView) {
            restoreFadingView(overlayView);
        }

        private static void fadeOutView(final View view, final int visibleType) {
            // Fading out is skipped for views that are already hidden or mid-change, and for any
            // target visibility other than INVISIBLE or GONE.
            if (view == null || view.getVisibility() != View.VISIBLE ||
                    (visibleType != View.INVISIBLE && visibleType != View.GONE)) {
                return;
            }
            // The tag marks the view as fading out, so a later show or cancel can tell an
            // in-flight fade from a settled visible view.
            view.setTag(TAG_KEY_ID, FADING_OUT_TAG);
            // Cancelling first stops any fade-in still running; the new alpha animation then
            // starts from the current alpha.
            view.animate().cancel();
            view.animate().setDuration(FADE_OUT_DURATION);
            // The animation ends at alpha 0 after 600 ms. The end callback resets alpha to 1 and
            // only then applies the target visibility, so the next plain show is not left
            // transparent. It also clears the listener and the tag.
            view.animate().alpha(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            // Alpha is restored before hiding, so the view's resting state is
                            // opaque and invisible rather than transparent.
                            view.setAlpha(1);
                            view.setVisibility(visibleType);
                            view.animate().setListener(null);
                            view.setTag(getTagKey(), null);
                        }
                    });
        }

        private static void restoreFadingView(final View view) {
            if (view == null || !isFadingOut(view)) {
                return;
            }
            // Cancelling makes the animator deliver its end callback, which sets the fade-out
            // visibility. The lines after it run later and decide the final state, which is opaque
            // and VISIBLE.
            view.animate().cancel();
            view.setAlpha(1);
            view.setVisibility(View.VISIBLE);
            view.animate().setListener(null);
            view.setTag(TAG_KEY_ID, null);
        }

        private static boolean isFadingOut(final View view) {
            if (view == null) {
                return false;
            }
            // Compares by identity against the constant tag, which works because only that
            // constant instance is ever stored under the key.
            return view.getTag(TAG_KEY_ID) == FADING_OUT_TAG;
        }

        private static void fadeInView(final View view) {
            // A view that is visible and not fading is left alone, so repeated calls during one
            // drag do not restart the animation.
            if (view == null || (view.getVisibility() == View.VISIBLE && !isFadingOut(view))) {
                return;
            }
            // Cancelling a pending fade-out runs its end callback (hide, clear listener) first;
            // the lines below then override it and restart from alpha 0.
            view.animate().cancel();
            view.setTag(TAG_KEY_ID, null);
            // Starting from alpha 0 and VISIBLE gives a 250 ms fade to fully opaque.
            view.setAlpha(0);
            view.setVisibility(View.VISIBLE);
            view.animate().setDuration(FADE_IN_DURATION);
            view.animate().alpha(1);
        }
    }

    /**
     * Constructors
     *
     * @param list              sortItems
     * @param context           context
     * @param recyclerView      HwAlphaIndexerRecyclerView
     * @param itemLayoutId      itemLayoutId
     * @param listTextViewResId listItem的itemTextView
     * @param overlayLayout     索引容器
     * @param tagKey            tagkey
     */
    public HwAlphaIndexerRecyclerMainAdapter(final List<SortItem> list, final Context context,
                                             final HwAlphaIndexerRecyclerView recyclerView,
                                             final int itemLayoutId, final int listTextViewResId,
                                             final FrameLayout overlayLayout, final int tagKey) {
        // The order matters. The items are copied and indexed before the overlay views exist; sort
        // only needs sortKeyMap, and refreshAllData is not used here, so no scroller update runs.
        // Views and colours come last.
        this.context = context;

        sortItems.clear();
        // Items are copied into the internal list, so sorting reorders only that list and never
        // the caller's list.
        sortItems.addAll(list);
        // recyclerView is still null at this point, so only the index is built.
        rebuildSectionIndexer();

        setItemLayoutId(itemLayoutId);
        setTextViewResId(listTextViewResId);
        FadeUtils.setTagKey(tagKey);
        // Inflates the overlay and, inside it, calls setRecyclerView, which loads the overlay
        // colours and gradients.
        initOverlayViews(context, overlayLayout, recyclerView);
    }

    /**
     * 比较两个字符串，哪个更长，长的排在后面
     *
     * @param str1 str1
     * @param str2 str2
     * @return 返回两个str长度比较值
     */
    private int compareStringLength(final String str1, final String str2) {
        // A null on either side counts as equal length. Otherwise the shorter string sorts first,
        // e.g. "A" against "AB" gives -1.
        int result = 0;
        if (str1 == null || str2 == null) {
            return result;
        }
        int size1 = str1.length();
        int size2 = str2.length();
        if (size1 > size2) {
            result = 1;
        } else if (size1 < size2) {
            result = -1;
        }
        return result;
    }

    /**
     * 获取拼音首字母
     *
     * @param text sortText
     * @return 拼音首字母
     */
    private String getPinyinInitial(final String text) {
        // The result is the first character of the converted text, upper-cased with the English
        // locale, or the empty string when the conversion gives nothing.
        String pinyin = HwTextPinyinUtil.getInstance().convert(text);
        String section = EMPTY_TEXT;
        if (TextUtils.isEmpty(pinyin)) {
            return section;
        }

        if (pinyin.length() >= 1) {
            section = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
        }

        return section;
    }

    /**
     * 构建姓氏索引
     */
    private void buildFamilyNameIndex() {
        // Relies on sortItems already being sorted to match sectionIndexer, which
        // rebuildSectionIndexer ensures by calling sort first. familyNameInfoMap is cleared there,
        // not here.
        if (sortItems == null || sectionIndexer == null) {
            return;
        }
        int itemCount = sortItems.size();
        String lastFirstChar = null;
        String lastSectionName = null;
        ArrayList<AlphaIndexerOverlayAdapter.FamilyNameInfo> familyNameInfos = new ArrayList<>();
        AlphaIndexerOverlayAdapter.FamilyNameInfo familyNameInfo;
        for (int i = 0; i < itemCount; i++) {
            String sortName = sortItems.get(i).getSortText();
            // The first character, upper-cased with the root locale, is compared against the group
            // title. An empty sort text yields "".
            String firstCharSection = TextUtils.isEmpty(sortName) ? ""
                    : String.valueOf(sortName.charAt(0)).toUpperCase(Locale.ROOT);
            String sectionName = sectionIndexer.getSectionTitle(i);
            // Items whose first character already equals the group title (e.g. "Amy" under "A")
            // add no entry and leave lastFirstChar unchanged.
            if (!TextUtils.equals(firstCharSection, sectionName)) {
                // One entry per run of equal first characters. For a group whose items start with
                // X, X, Y, the entries are (X, position of the first X) and (Y, its position).
                if (TextUtils.equals(lastFirstChar, firstCharSection)) {
                    continue;
                }
                familyNameInfo = new AlphaIndexerOverlayAdapter.FamilyNameInfo(firstCharSection, i);
                // A new group title starts a fresh list stored in the map. Later entries for the
                // same title are appended to that list through the shared reference.
                if (!TextUtils.equals(lastSectionName, sectionName)) {
                    familyNameInfos = new ArrayList<>();
                    familyNameInfos.add(familyNameInfo);
                    familyNameInfoMap.put(sectionName, familyNameInfos);
                    lastSectionName = sectionName;
                } else {
                    familyNameInfos.add(familyNameInfo);
                }
                lastFirstChar = firstCharSection;
            }
        }
    }

    /**
     * 实时调整索引列表布局
     *
     * @param size              索引姓氏数
     * @param curSectionName    当前sectionName
     * @param overlayTextHeight 每一条索引高度
     */
    private void layoutOverlayPosition(final int size, final String curSectionName, final int overlayTextHeight) {
        // Places the letter bubble and the entry list vertically inside the recyclerView, using
        // the dimension resources and the scroller's top margin.
        Resources res = context.getResources();
        int overlayHeight = overlayTextHeight;
        // 索引起始位置在List顶部向下偏移的距离
        int topMarginPx = res.getDimensionPixelOffset(R.dimen.alpha_overlay_margin_top_portrait);
        int topMarginYPos;
        // With a fixed group height the bubble always sits at the top margin. Otherwise it is
        // centred when there are no entries or the group is "#": height 1000 and bubble 200 give y
        // = 400.
        if (recyclerView.isFixedSectionHeight()) {
            topMarginYPos = recyclerView.getOverlayTopMargin();
        } else if (size == 0 || DIGIT_LABEL.equals(curSectionName)) {
            // 没有姓氏列表时，起始位置居中
            topMarginYPos = (recyclerView.getHeight() - overlayHeight) / 2;
        } else {
            topMarginYPos = recyclerView.getOverlayTopMargin();
        }
        // 调整索引起始位置
        if (overlaySectionContainer.getParent() instanceof View) {
            // The container's parent is moved, not the container, because the container itself is
            // sized through its LayoutParams in updateOverlayLayout.
            View overlayParentView = (View) overlaySectionContainer.getParent();
            overlayParentView.setY(topMarginYPos);
        }

        // 调整展开索引体位置
        if (familyRecyclerContainer.getParent() instanceof View) {
            View overlayContainerParentView = (View) familyRecyclerContainer.getParent();
            // The entry list is placed just below the bubble: bubble y plus the section text view
            // height plus the bottom margin.
            int bottomValue = res.getDimensionPixelOffset(R.dimen.alpha_overlay_section_textview_height)
                    + topMarginYPos + res.getDimensionPixelOffset(R.dimen.alpha_overlay_section_margin_bottom);
            overlayContainerParentView.setY(bottomValue);
        }
    }

    /**
     * sectionTitles排序
     *
     * @param sectionTitles 索引list
     * @param comparator    comparator
     */
    private void sortSectionTitles(final String[] sectionTitles, final Comparator<? super String> comparator) {
        // Sort order for labels. Empty labels go last, then "#" goes last when digitSortLast is
        // set. In a Chinese default locale shorter labels come first; the comparator breaks the
        // remaining ties. With digitSortLast, ["#", "B", ""] sorts to ["B", "#", ""].
        Arrays.sort(sectionTitles, new Comparator<String>() {
            @Override
            public int compare(final String o1, final String o2) {
                int result = 0;
                // When both labels are empty the first test still returns 1. The empty checks only
                // decide position relative to non-empty labels.
                if (EMPTY_TEXT.equals(o1)) {
                    result = 1;
                } else if (EMPTY_TEXT.equals(o2)) {
                    result = -1;
                } else if (digitSortLast) {
                    if (DIGIT_LABEL.equals(o1)) {
                        result = 1;
                    } else if (DIGIT_LABEL.equals(o2)) {
                        result = -1;
                    }
                }
                if (result == 0) {
                    // The language is read on every comparison, so a locale change takes effect at
                    // the next rebuild.
                    if ("zh".equals(Locale.getDefault().getLanguage())) {
                        // 中文环境下先按分组标题长度比较
                        result = compareStringLength(o1, o2);
                    }
                    if (result == 0) {
                        result = comparator.compare(o1, o2);
                    }
                }

                return result;
            }
        });
    }

    /**
     * 计算姓氏列表可展示的条目数
     *
     * @param overlayTextViewHeight 每一条索引高度
     * @return 当前缩放系数
     */
    private float calcScaleFactor(final int overlayTextViewHeight) {
        float scaleFactor;
        // Returns how many entry rows of the given height fit, capped at DEFAULT_SCALE_MAX, as a
        // possibly fractional float.
        if (recyclerView.isAlphaScrollerReduce()) {
            // Available height is the list height minus one row, twice the top margin and the
            // bottom margin. With height 1000, row 100, margin 50 and bottom 20 it is 780, giving
            // 7.8 rows.
            int availableHeight = recyclerView.getHeight() - overlayTextViewHeight
                    - recyclerView.getOverlayTopMargin() * 2
                    - context.getResources().getDimensionPixelOffset(R.dimen.alpha_overlay_section_margin_bottom);
            scaleFactor = (float) availableHeight / overlayTextViewHeight;
            // This count also subtracts the safe distance and the conflict height, e.g. (780 - 24
            // - 0) / 100 = 7.56.
            float reducedScaleFactor = (float) (availableHeight
                    - getOverlaySafeDistance()
                    - getWidgetConflictHeight())
                    / overlayTextViewHeight;
            // Takes the reduced count unless it is larger than the plain one, so the smaller of
            // the two wins.
            if (!(reducedScaleFactor > scaleFactor)) {
                scaleFactor = reducedScaleFactor;
            }
        } else {
            scaleFactor = DEFAULT_SCALE_MAX;
        }
        // The cap applies in both branches, so the 7.56 above becomes 5.
        if (scaleFactor > DEFAULT_SCALE_MAX) {
            scaleFactor = DEFAULT_SCALE_MAX;
        }
        return scaleFactor;
    }

    /**
     * 构建section
     */
    private void rebuildSectionIndexer() {
        // Recomputes everything derived from sortItems. The labels, per-label counts and the sort
        // order must all come from the same pass, or the indexer's counts would not match the
        // rows.
        int count = sortItems.size();
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        sortKeyMap = new HashMap<>(count);
        familyNameInfoMap.clear();
        String sectionTitleTmp;
        HwSectionLocaleUtils localeUtils = HwSectionLocaleUtils.getInstance();
        for (int i = 0; i < count; i++) {
            String sectionText = sortItems.get(i).getSortText();
            // Items with empty or null sort text are grouped under "#".
            sectionTitleTmp = TextUtils.isEmpty(sectionText) ? DIGIT_LABEL : localeUtils.getLabel(sectionText);
            // A "…" label from the locale utility is folded into "#" as well.
            if (ELLIPSIS_TEXT.equals(sectionTitleTmp)) {
                sectionTitleTmp = DIGIT_LABEL;
            }
            // Keyed by raw sort text, so identical texts share one entry; sort looks labels up
            // here.
            sortKeyMap.put(sectionText, sectionTitleTmp);
            // The LinkedHashMap counts items per label in first-seen order. For "Bob", "Amy",
            // "Ann" the result is {B:1, A:2}.
            map.put(sectionTitleTmp, map.containsKey(sectionTitleTmp) ? 1 + map.get(sectionTitleTmp) : 1);
        }
        // An empty item list gives an empty array, so the indexer is built with no groups.
        String[] sectionTitles = map.keySet().toArray(new String[0]);

        int sectionTitlesSize = sectionTitles.length;
        Collator collator = Collator.getInstance();
        // With no custom comparator, a Collator for the default locale orders labels.
        Comparator<? super String> comparator = stringComparator != null ? stringComparator : collator;
        sortSectionTitles(sectionTitles, comparator);
        int[] moreItemSectionIndexes = new int[sectionTitlesSize];
        // 给最终section 个数赋值。
        for (int i = 0; i < sectionTitlesSize; i++) {
            // Counts are taken in sorted label order: [A, B] gives [2, 1], pairing each count with
            // its title.
            moreItemSectionIndexes[i] = map.get(sectionTitles[i]);
        }

        sectionIndexer = new HwRecyclerSectionIndexer(sectionTitles, moreItemSectionIndexes);
        Comparator<? super String> comparator2 = stringComparator != null ? stringComparator : collator;
        // Items are sorted with the same comparator, so they form contiguous blocks in the order
        // the indexer's titles and counts describe.
        sort(comparator2);
        // Must run after the sort, because it records item positions.
        buildFamilyNameIndex();
    }

    /**
     * 初始化索引悬浮窗视图
     */
    private void initOverlayViews(final Context context, final FrameLayout overlayLayout, final HwAlphaIndexerRecyclerView recyclerView) {
        // Inflating with a root attaches the layout and returns the root, so view is overlayLayout
        // itself; the field is then narrowed to the inner overlay1 frame.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_alpha_overlay_section, overlayLayout);
        if (view instanceof FrameLayout) {
            FrameLayout overlaySectionView = (FrameLayout) view;
            overlaySectionContainer = overlaySectionView;
            overlaySectionTextView = overlaySectionContainer.findViewById(R.id.overlay_phonebook_textview);
            FrameLayout indexOverlay = overlaySectionContainer.findViewById(R.id.overlay1);
            setOverlaySectionContainer(indexOverlay);
            HnCurvatureRoundUtils.setG2Enable(indexOverlay, true);
        }

        // Same pattern: view is again overlayLayout, and setupOverlayCorners later narrows
        // familyRecyclerContainer to the inner rounded frame.
        view = LayoutInflater.from(context).inflate(R.layout.recycler_alpha_overlay_body, overlayLayout);
        if (view instanceof FrameLayout) {
            FrameLayout familyScrollerView = (FrameLayout) view;
            familyRecyclerContainer = familyScrollerView;
            // The entry list is a vertical list that does not pass nested scrolls to its parent.
            familyRecyclerView = familyRecyclerContainer.findViewById(R.id.familyname_overlay_list);
            familyRecyclerView.setScrollTopEnable(false);
            familyRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            overlayAdapter = new AlphaIndexerOverlayAdapter(context);
            familyRecyclerView.setAdapter(overlayAdapter);
            familyRecyclerView.setNestedScrollingEnabled(false);
            familyRecyclerView.setSelectorEnable(true);

            if (this.context != null) {
                HwDividerItemDecoration divider = new HwDividerItemDecoration(this.context,
                        LinearLayoutManager.VERTICAL, familyRecyclerView,
                        this.context.getDrawable(R.drawable.magic_horizontal_divider_nopadding),
                        false);
                familyRecyclerView.addItemDecoration(divider);
            }
            // After this call familyRecyclerContainer is the rounded inner frame, so the
            // background tint and gradient lookups below act on it.
            setupOverlayCorners();
        }
        // This also resets overlaySafeDistance to the margin_l dimension.
        setAlphaIndexerOverlayAdapter(overlayAdapter);
        // The indexed recyclerView receives the entry clicks.
        this.overlayAdapter.setFamilyNameClickListener(recyclerView);
        overlayAdapter.setAlphaSectionIndexer(this);
        setFamilyRecyclerView(familyRecyclerView);
        overlayAdapter.setFamilyRecyclerView(familyRecyclerView);
        setOverLaySectionTextView(overlaySectionTextView);
        // Must come before the tint and gradient code below, because it loads overlayBodyBgColor
        // and the gradient resource ids from recyclerView.
        setRecyclerView(recyclerView);
        // The background drawable is tinted in place and set back; a null background is left null.
        Drawable overlayBg = familyRecyclerContainer.getBackground();
        if (overlayBg != null) {
            DrawableCompat.setTint(overlayBg, overlayBodyBgColor);
        }
        familyRecyclerContainer.setBackground(overlayBg);
        View familyOverlayTopGradient = familyRecyclerContainer.findViewById(R.id.familyname_overlay_top_gradient);
        if (familyOverlayTopGradient != null && this.context != null) {
            familyOverlayTopGradient.setBackground(this.context.getDrawable(overlayTopGradientRes));
        }
        View familyOverlayBottomGradient = familyRecyclerContainer.findViewById(R.id.familyname_overlay_bottom_gradient);
        if (familyOverlayBottomGradient != null && this.context != null) {
            familyOverlayBottomGradient.setBackground(this.context.getDrawable(overlayBottomGradientRes));
        }
    }

    /**
     * 添加对象
     *
     * @param item SortItem
     */
    public void addItem(final SortItem item) {
        // Each add rebuilds the whole index and re-sorts, so the item may not stay at the end.
        sortItems.add(item);
        refreshAllData();
    }

    /**
     * 获取分组id,在提供分组吸顶的能力时使用，默认为组0
     *
     * @param position 当前item 所在position
     * @return 分组id
     */
    @Override
    public int getGroupId(final int position) {
        // Every item is reported in group 0.
        return 0;
    }

    /**
     * 获取索引实现类
     *
     * @return HwRecyclerSectionIndexer
     */
    @Override
    public HwRecyclerSectionIndexer getIndexer() {
        return sectionIndexer;
    }

    /**
     * 获取当前item count
     *
     * @return item count
     */
    @Override
    public int getItemCount() {
        // Counts come straight from the internal list, which has been sorted by the last rebuild.
        return sortItems.size();
    }

    /**
     * item 布局id
     *
     * @return 布局id
     */
    public int getItemLayoutId() {
        return itemLayoutId;
    }

    /**
     * 获取索引和列表左侧的安全距离
     *
     * @return 安全距离
     */
    public int getOverlaySafeDistance() {
        return overlaySafeDistance;
    }

    /**
     * 根据分组id获取当前所在分组位置，在提供分组吸顶能力时使用。
     *
     * @param sectionIndex 分组id
     * @return 位置
     */
    @Override
    public int getPositionForSection(final int sectionIndex) {
        return sectionIndexer != null ? sectionIndexer.getPositionForSection(sectionIndex) : INVALID_VALUE;
    }

    /**
     * 根据当前在分组位置，获取当前所在分组id，在提供分组吸顶能力时使用。
     *
     * @param position 位置
     * @return 分组id
     */
    @Override
    public int getSectionForPosition(final int position) {
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : INVALID_VALUE;
    }

    /**
     * 获取当前分组，在提供分组吸顶能力时使用。
     *
     * @return 分组id数组
     */
    @Override
    public Object[] getSections() {
        return sectionIndexer != null ? sectionIndexer.getSections() : null;
    }

    /**
     * 获取排序数据
     *
     * @return 当前对排序数据
     */
    public List<SortItem> getSortedDataList() {
        // Returns the live internal list; changes made through it are not re-indexed until a
        // refresh method runs.
        return sortItems;
    }

    /**
     * 获取itemTextView的resourceId
     *
     * @return itemTextView的resourceId
     */
    public int getTextViewResId() {
        return textViewResId;
    }

    /**
     * 获取索引悬浮窗和判定有冲突的高度
     *
     * @return 高度值
     */
    public int getWidgetConflictHeight() {
        return widgetConflictHeight;
    }

    /**
     * 获取索引悬浮窗是否展示
     *
     * @return boolean
     */
    @Override
    public boolean isOverlayViewShow() {
        return overlayShown;
    }

    @Override
    public boolean isCardEffectEnable() {
        return false;
    }

    /**
     * 用户实现方法
     *
     * @param holder   VH
     * @param position 位置
     */
    public void onBindHnViewHolder(final VH holder, final int position) {

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders from other adapters or before indexing skip the index binding and only get the
        // base binding.
        if (!(holder instanceof AlphaIndexerHolder) || sectionIndexer == null || sortItems == null) {
            super.onBindViewHolder((VH) holder, position);
            return;
        }
        ((AlphaIndexerHolder) holder).itemTextView.setText(sortItems.get(position).getSortText());
        // The title is shown only on the first row of a group, and only when neither title hiding
        // nor pinned-header hiding is on; all other rows hide it with GONE.
        if (!recyclerView.isSectionTitleHidden() &&
                sectionIndexer.isFirstItemInSection(position) && !recyclerView.isPinnedHeaderHide()) {
            ((AlphaIndexerHolder) holder).sectionTitleView.setText(sectionIndexer.getSectionTitle(position));
            ((AlphaIndexerHolder) holder).sectionTitleView.setVisibility(View.VISIBLE);
        } else {
            ((AlphaIndexerHolder) holder).sectionTitleView.setVisibility(View.GONE);
        }
        // Passes the caller's holder, which is null unless onCreateHnViewHolder was overridden.
        final VH vh = (VH) ((AlphaIndexerHolder) holder).getVh();
        onBindHnViewHolder(vh, position);
        // The base card binding runs after the caller's hook.
        super.onBindViewHolder((VH) holder, position);
    }

    @Override
    public void onCancelFadeOverlayView() {
        // Stops any fade-out in progress and restores both containers to opaque and VISIBLE; views
        // that are not fading are left untouched.
        FadeUtils.cancelFadeOverlay(overlaySectionContainer);
        FadeUtils.cancelFadeOverlay(familyRecyclerContainer);
        // The shown flag is set here whether or not any fade was actually cancelled.
        overlayShown = true;
    }

    /**
     * 用户可复写
     *
     * @param vg       ViewGroup
     * @param viewType itemType
     * @param view     view
     * @return VH
     */
    public VH onCreateHnViewHolder(final ViewGroup vg, final int viewType, final View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Each row is the shared container layout, with the caller's item layout placed inside it.
        View containerView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.hwrecyclerview_alpha_list_item_container_and_header, parent, false);
        // The text view is looked up by textViewResId in the caller's layout, so the id must exist
        // there.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        TextView textView = convertView.findViewById(getTextViewResId());
        AlphaIndexerHolder alphaIndexerHolder;
        // Only this container type has an inner slot. For any other type, convertView is not
        // attached, though the holder is still built around the container.
        if (containerView instanceof AlphaIndexerRecyclerItemView) {
            AlphaIndexerRecyclerItemView recyclerItemView = (AlphaIndexerRecyclerItemView) containerView;
            recyclerItemView.getInnerViewContainer().addView(convertView);
            alphaIndexerHolder = new AlphaIndexerHolder<>(containerView, textView);
        } else {
            alphaIndexerHolder = new AlphaIndexerHolder<>(containerView, textView);
        }
        // The caller's holder wraps convertView, not the container.
        alphaIndexerHolder.setVh(onCreateHnViewHolder(parent, viewType, convertView));
        return alphaIndexerHolder;
    }

    @Override
    public void onFadeOverlayView() {
        // Both containers fade to GONE over 600 ms. A container that is not currently visible is
        // skipped.
        FadeUtils.hideView(overlaySectionContainer, View.GONE);
        FadeUtils.hideView(familyRecyclerContainer, View.GONE);
        // The flag is cleared immediately, before the fade finishes.
        overlayShown = false;
    }

    @Override
    public void onIndexScrolled(final int curSection, final int offset) {
        // Converts the scroller's group index to its title through the indexer.
        String curSectionName = getIndexer().getSectionTitle(curSection);
        // Null for groups with no entries; the overlay adapter is handed that null as its list.
        ArrayList<AlphaIndexerOverlayAdapter.FamilyNameInfo> familyNameInfos = familyNameInfoMap.get(curSectionName);
        if (overlayAdapter != null) {
            overlayAdapter.setArrayList(familyNameInfos);
            overlayAdapter.notifyDataSetChanged();
        }

        if (familyRecyclerView != null) {
            // The entry list is hidden for empty groups and for "#".
            if (familyNameInfos == null || familyNameInfos.size() == 0 || DIGIT_LABEL.equals(curSectionName)) {
                familyRecyclerView.setVisibility(View.GONE);
            } else {
                familyRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        FrameLayout.LayoutParams containerLayoutParams = null;
        // Both containers need FrameLayout params, because their heights are edited in place.
        if (overlaySectionContainer != null && overlaySectionContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            containerLayoutParams = (FrameLayout.LayoutParams) overlaySectionContainer.getLayoutParams();
        }
        FrameLayout.LayoutParams subContainerLayoutParams = null;
        if (familyRecyclerContainer != null && familyRecyclerContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            subContainerLayoutParams = (FrameLayout.LayoutParams) familyRecyclerContainer.getLayoutParams();
        }

        // Without either set of params the overlay is neither resized nor shown.
        if (containerLayoutParams == null || subContainerLayoutParams == null) {
            return;
        }
        int familyCount = familyNameInfos != null ? familyNameInfos.size() : 0;
        updateOverlayLayout(
                familyCount,
                curSectionName,
                containerLayoutParams,
                subContainerLayoutParams,
                curSection);
    }

    @Override
    public void onIndexed(final String text, final boolean forward, final boolean longPress) {

    }

    /**
     * 移除指定对象
     *
     * @param item item
     */
    public void removeItem(final SortItem item) {
        // Only a successful removal triggers a rebuild.
        if (sortItems.remove(item)) {
            refreshAllData();
        }
    }

    /**
     * 移除指定位置
     *
     * @param position position
     */
    public void removeItemByPosition(final int position) {
        // List.remove(int) throws IndexOutOfBoundsException for a bad position, and a null element
        // removes without refreshing.
        if (sortItems.remove(position) != null) {
            refreshAllData();
        }
    }

    /**
     * 设置姓氏索引adapter
     *
     * @param adapter 姓氏索引adapter
     */
    public void setAlphaIndexerOverlayAdapter(final AlphaIndexerOverlayAdapter adapter) {
        this.overlayAdapter = adapter;
        // Each call resets the safe distance to margin_l, replacing any earlier
        // setOverlaySafeDistance value.
        overlaySafeDistance = context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
    }

    /**
     * 设置姓氏列表容器
     *
     * @param familyRecyclerContainer familyRecyclerContainer
     */
    public void setFamilyRecyclerContainer(final FrameLayout familyRecyclerContainer) {
        this.familyRecyclerContainer = familyRecyclerContainer;
    }

    /**
     * 设置familyRecyclerView实现类
     *
     * @param familyRecyclerView familyRecyclerView实现类
     */
    public void setFamilyRecyclerView(final FamilyBodyRecyclerView familyRecyclerView) {
        this.familyRecyclerView = familyRecyclerView;
    }

    /**
     * 设置itemLayoutId
     *
     * @param itemLayoutId itemLayoutId
     */
    public void setItemLayoutId(final int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    /**
     * 索引的titleTextView
     *
     * @param overlaySectionTextView overlaySectionTextView
     */
    public void setOverLaySectionTextView(final TextView overlaySectionTextView) {
        this.overlaySectionTextView = overlaySectionTextView;
    }

    /**
     * 设置索引的背景色
     *
     * @param overlayBodyBgColor 颜色值
     */
    public void setOverlayBodyBgColor(final int overlayBodyBgColor) {
        // The tint is also applied to the current background at once, when the container exists.
        this.overlayBodyBgColor = overlayBodyBgColor;

        if (familyRecyclerContainer != null) {
            Drawable overlayBg = familyRecyclerContainer.getBackground();
            if (overlayBg != null) {
                DrawableCompat.setTint(overlayBg, this.overlayBodyBgColor);

            }
            familyRecyclerContainer.setBackground(overlayBg);
        }
    }

    /**
     * 设置索引的bottom渐变
     *
     * @param overlayBodyBottomGradientRes 资源id
     */
    public void setOverlayBodyBottomGradientRes(final int overlayBodyBottomGradientRes) {
        this.overlayBottomGradientRes = overlayBodyBottomGradientRes;

        if (familyRecyclerContainer != null) {
            View familyOverlayBottomGradient = familyRecyclerContainer.findViewById(R.id.familyname_overlay_bottom_gradient);
            if (familyOverlayBottomGradient != null && this.context != null) {
                familyOverlayBottomGradient.setBackground(context.getDrawable(this.overlayBottomGradientRes));
            }
        }
    }

    /**
     * 设置索引的top渐变
     *
     * @param overlayBodyTopGradientRes 资源id
     */
    public void setOverlayBodyTopGradientRes(final int overlayBodyTopGradientRes) {
        this.overlayTopGradientRes = overlayBodyTopGradientRes;
        if (familyRecyclerContainer != null) {
            View familyOverlayTopGradient = familyRecyclerContainer.findViewById(R.id.familyname_overlay_top_gradient);
            if (familyOverlayTopGradient != null && this.context != null) {
                familyOverlayTopGradient.setBackground(context.getDrawable(this.overlayTopGradientRes));
            }
        }
    }

    /**
     * 设置索引和列表左侧的安全距离
     *
     * @param overlaySafeDistance overlaySafeDistance
     */
    public void setOverlaySafeDistance(final int overlaySafeDistance) {
        this.overlaySafeDistance = overlaySafeDistance;
    }

    /**
     * 设置overlaySectionContainer
     *
     * @param overlaySectionContainer 设置
     */
    public void setOverlaySectionContainer(final FrameLayout overlaySectionContainer) {
        this.overlaySectionContainer = overlaySectionContainer;
    }

    /**
     * 设置索引关联recycleview
     *
     * @param recyclerView recycleview
     */
    public void setRecyclerView(final HwAlphaIndexerRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView == null) {
            return;
        }

        // Index 0 is the text colour, 1 the icon tint and 2 the entry list background. Text colour
        // and icon tint are applied at the next updateOverlayLayout.
        int[] colorResArr = recyclerView.getOverlayColor();
        overlayTextColor = colorResArr[0];
        overlayIconTint = colorResArr[1];
        overlayBodyBgColor = colorResArr[2];
        overlayTopGradientRes = recyclerView.getOverlayTopGradientRes();
        overlayBottomGradientRes = recyclerView.getOverlayBottomGradientRes();

        // Shares the indexed list with the entry list when that view already exists.
        if (familyRecyclerView != null) {
            familyRecyclerView.setRecyclerView(this.recyclerView);
        }
    }

    /**
     * 自定item text的排序，一般使用首字母排序。
     *
     * @param stringComparator stringComparator
     */
    public void setStringComparator(final Comparator<String> stringComparator) {
        // The comparator orders both group titles and items, and the full rebuild applies it at
        // once.
        this.stringComparator = stringComparator;
        refreshAllData();
    }

    /**
     * 设置item文本控件的资源id
     *
     * @param textViewResId id
     */
    public void setTextViewResId(final int textViewResId) {
        this.textViewResId = textViewResId;
    }

    /**
     * 设置索引悬浮窗的冲突判定高度
     *
     * @param widgetConflictHeight widgetConflictHeight
     */
    public void setWidgetConflictHeight(final int widgetConflictHeight) {
        this.widgetConflictHeight = widgetConflictHeight;
    }

    /**
     * list进行排序
     *
     * @param comparator 排序比较基准
     */
    public void sort(final Comparator<? super String> comparator) {
        // Skips sorting when the label map has not been built yet.
        if (sortKeyMap == null) {
            return;
        }

        // 实现进行排序。
        synchronized (sortLock) {
            // Collections.sort is stable, so items that compare equal keep their current order.
            Collections.sort(sortItems, new Comparator<SortItem>() {
                @Override
                public int compare(final SortItem entry1, final SortItem entry2) {
                    int result = 0;
                    // A null comparator makes every pair equal, leaving the order unchanged.
                    if (comparator == null) {
                        return result;
                    }

                    String item1 = entry1.getSortText();
                    String item2 = entry2.getSortText();

                    // Items with null sort text come first. When both texts are null the result is
                    // -1 both ways.
                    if (item1 == null) {
                        return -1;
                    }
                    if (item2 == null) {
                        return 1;
                    }

                    // Labels come from the last rebuild. The tests below mirror sortSectionTitles,
                    // so items group in the same order as the indexer's titles.
                    String rawOrSectionTitle1 = (String) sortKeyMap.get(item1);
                    String rawOrSectionTitle2 = (String) sortKeyMap.get(item2);
                    // Items with empty labels go after all others and are ordered among themselves
                    // by raw text.
                    if (EMPTY_TEXT.equals(rawOrSectionTitle1) && EMPTY_TEXT.equals(rawOrSectionTitle2)) {
                        return comparator.compare(item1, item2);
                    } else if (EMPTY_TEXT.equals(rawOrSectionTitle1) && !EMPTY_TEXT.equals(rawOrSectionTitle2)) {
                        return 1;
                    } else if (EMPTY_TEXT.equals(rawOrSectionTitle2) && !EMPTY_TEXT.equals(rawOrSectionTitle1)) {
                        return -1;
                    }

                    // When enabled, "#" items go after items of any other label.
                    if (digitSortLast) {
                        if (!rawOrSectionTitle1.equals(rawOrSectionTitle2)) {
                            if (DIGIT_LABEL.equals(rawOrSectionTitle1)) {
                                return 1;
                            }
                            if (DIGIT_LABEL.equals(rawOrSectionTitle2)) {
                                return -1;
                            }
                        }
                    }

                    if ("zh".equals(Locale.getDefault().getLanguage())) {
                        // 中文环境下先按分组标题长度比较
                        result = compareStringLength(rawOrSectionTitle1, rawOrSectionTitle2);
                    }

                    if (result != 0) {
                        return result;
                    }
                    // Items are compared by label first, then by raw text. "Amy" against "Bob" is
                    // decided by A against B; "Ann" against "Amy" is decided by the texts.
                    result = comparator.compare(rawOrSectionTitle1, rawOrSectionTitle2);
                    if (result == 0) {
                        result = comparator.compare(item1, item2);
                    }
                    return result;
                }
            });
        }
        // Notifies even when called directly from outside, so rows redraw in the new order.
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     *
     * @param list sortItems
     */
    public void updateData(final List<SortItem> list) {
        // Replaces the contents of the internal list rather than keeping the caller's list.
        sortItems.clear();
        sortItems.addAll(list);
        refreshAllData();
    }

    /**
     * 数据发生变化时，刷新UI和countMap、sectionIndexer及姓氏索引数据
     */
    private void refreshAllData() {
        notifyDataSetChanged();
        // The rebuild re-sorts, and sort notifies again, so the rows redraw in sorted order.
        rebuildSectionIndexer();
        if (recyclerView != null) {
            // Runs last so the scroller reads the rebuilt groups.
            recyclerView.updateAlphaScroller();
        }
    }

    private void setupOverlayCorners() {
        // The rounded frame is looked up inside the inflated body layout.
        FrameLayout overlayTrue = familyRecyclerContainer.findViewById(R.id.familyname_overlay_true);
        int cornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.magic_corner_radius_mediums);
        // The outline is a rounded rectangle sized to the view on each query, so it follows later
        // height changes.
        overlayTrue.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        // Clipping to the outline is what makes the entry list and its gradients take the rounded
        // corners.
        overlayTrue.setClipToOutline(true);
        HnCurvatureRoundUtils.setG2Enable(overlayTrue, true);
        // From here on, all size, background and fade calls act on this inner frame.
        setFamilyRecyclerContainer(overlayTrue);
    }

    private void updateOverlayLayout(final int size, final String curSectionName,
                                     final FrameLayout.LayoutParams containerLayoutParams,
                                     final FrameLayout.LayoutParams subContainerLayoutParams, final int curSection) {
        // Does nothing until every overlay view and the context are set.
        if (context == null || familyRecyclerView == null || familyRecyclerContainer == null || overlaySectionContainer == null || overlaySectionTextView == null) {
            return;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        int overlayTextHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.alphaScroller_overlay_height);
        // The number of rows that fit, at most 5.
        float scaleFactor = calcScaleFactor(overlayTextHeight);
        Drawable overlayDrawable = context.getDrawable(R.drawable.fastscroll_label_phonebook_magic_null_icon);
        // The bubble is always one row high.
        containerLayoutParams.height = overlayTextHeight;
        // No entries, or the "#" group: only the bubble fades in and the entry list is hidden
        // immediately, without fading.
        if (size == 0 || DIGIT_LABEL.equals(curSectionName)) {
            familyRecyclerContainer.setLayoutParams(subContainerLayoutParams);
            FadeUtils.showView(overlaySectionContainer);
            familyRecyclerContainer.setVisibility(View.GONE);
        } else {
            // When everything fits, the list is exactly as tall as its rows: 3 entries of 100 px
            // give 300.
            if (size <= scaleFactor) {
                subContainerLayoutParams.height = size * overlayTextHeight + 0;
            } else {
                // Otherwise the height is truncated to the fitting row count, e.g. 100 × 5 = 500.
                subContainerLayoutParams.height = (int) (overlayTextHeight * scaleFactor);
                // Extra margin_l height is added only when the cap of 5 is reached and there are
                // more than 5 entries, e.g. 8 entries give 500 plus margin_l.
                if (size > SECTION_COUNT_THRESHOLD && scaleFactor == DEFAULT_SCALE_MAX) {
                    subContainerLayoutParams.height += context.getResources().
                            getDimensionPixelOffset(R.dimen.margin_l);
                }
            }
            familyRecyclerContainer.setLayoutParams(subContainerLayoutParams);
            // A new group's list always starts at its first entry.
            familyRecyclerView.scrollToPosition(0);
            FadeUtils.showView(overlaySectionContainer);
            FadeUtils.showView(familyRecyclerContainer);
        }
        overlayShown = true;
        // Positioning runs after sizing, because the list's y offset is derived from the bubble
        // height.
        layoutOverlayPosition(size, curSectionName, overlayTextHeight);
        if (overlayDrawable != null) {
            DrawableCompat.setTint(overlayDrawable, overlayIconTint);
        }
        // The bubble background is the icon drawable tinted with overlayIconTint; a null drawable
        // clears the background.
        overlaySectionContainer.setBackground(overlayDrawable);
        overlaySectionTextView.setText(getIndexer().getSectionTitle(curSection));
        overlaySectionTextView.setTextColor(overlayTextColor);
        // Applying the params last commits the one-row bubble height set above.
        overlaySectionContainer.setLayoutParams(containerLayoutParams);
    }
}
