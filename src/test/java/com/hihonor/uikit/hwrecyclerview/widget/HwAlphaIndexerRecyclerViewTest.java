/*
 * Tests HwAlphaIndexerRecyclerView and its main adapter under Robolectric. show() puts the list
 * and an overlay FrameLayout of the same size into an activity, lays them out and draws once.
 * touchLabel() then sends synthetic touches at computed heights near the list's right edge. The
 * tests check four things: jumping to a section's first item, the letter bubble and its delayed
 * hide, letters with no items, and the surname sub-list in the overlay under a Chinese locale.
 * They also check how text without a leading letter is sorted into the "#" section.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.uikit.hwrecyclerview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HwAlphaIndexerRecyclerViewTest {
    /**
     * Pixel size given to the list, the overlay and the bitmap drawn into; touchLabel's
     * coordinates are worked out from these numbers.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1600;

    /**
     * Each lambda is a SortItem whose sort text is the given string; items keep the given order,
     * and any sorting is left to the adapter.
     */
    private static List<HwAlphaIndexerRecyclerMainAdapter.SortItem> names(String... texts) {
        List<HwAlphaIndexerRecyclerMainAdapter.SortItem> items = new ArrayList<>();
        for (String text : texts) {
            items.add(() -> text);
        }
        return items;
    }

    /**
     * JUnit builds a new test instance per test method, so each test gets its own activity, list
     * and overlay.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final HwAlphaIndexerRecyclerView list = new HwAlphaIndexerRecyclerView(activity);
    /**
     * Passed to the adapter; the tests find the letter bubble and the surname list inside it by
     * id.
     */
    private final FrameLayout overlay = new FrameLayout(activity);

    /**
     * Both views get WIDTH by HEIGHT at the same origin, so a y computed for the list also lines
     * up with the overlay drawn over it.
     */
    private HwAlphaIndexerRecyclerMainAdapter<?> show(List<HwAlphaIndexerRecyclerMainAdapter.SortItem> items) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        HwAlphaIndexerRecyclerMainAdapter<?> adapter = new HwAlphaIndexerRecyclerMainAdapter<>(items, activity, list,
                android.R.layout.simple_list_item_1, android.R.id.text1, overlay, R.id.overlay1);
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        root.addView(overlay, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        activity.setContentView(root);
        // Runs the pending layout pass so items have positions before firstVisible() or a touch
        // reads them.
        ShadowLooper.idleMainLooper();
        list.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));  // the index bar
        return adapter;
    }

    /** Touches the index bar at the middle of label i of the bar's "#, A..Z" (centred in the list). */
    private void touchLabel(int action, int i) {
        // The bar is taken as centred vertically and split into 27 equal labels. For example, with
        // a bar height of 1080 the top is (1600 - 1080) / 2 = 260, each label is 40 px, and label
        // 5 is hit at 260 + 5.5 * 40 = 480.
        int barHeight = activity.getResources().getDimensionPixelSize(R.dimen.alphaScroller_listview_max_height);
        float y = (HEIGHT - barHeight) / 2f + (i + 0.5f) * barHeight / 27f;
        long now = SystemClock.uptimeMillis();
        // x is 5 px inside the right edge, where the index bar is touched; the event's meta state
        // is 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, WIDTH - 5, y, 0));
        // Lets any work posted by the touch, such as the scroll or the bubble update, run before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * After a section jump, this is the position of that section's first item.
     */
    private int firstVisible() {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void touchingALetterScrollsToItsSectionAndShowsTheLetter() {
        List<String> texts = new ArrayList<>();
        // 26 letters times 4 names gives 104 items, and letter k (A = 0) starts at 4k. "E" is k =
        // 4, so the jump lands on 16; on the bar it is label 5 because label 0 is "#".
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            for (int i = 0; i < 4; i++) {
                texts.add(letter + "name" + i);
            }
        }
        show(names(texts.toArray(new String[0])));
        assertEquals(0, firstVisible());

        touchLabel(MotionEvent.ACTION_DOWN, 5);          // "E"
        assertEquals(16, firstVisible());
        View bubble = overlay.findViewById(R.id.overlay1);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("E", ((TextView) overlay.findViewById(R.id.overlay_phonebook_textview)).getText().toString());

        touchLabel(MotionEvent.ACTION_UP, 5);
        // Idling 4 s of main-looper time runs the delayed hide that a shorter idle would not
        // reach.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);  // the letter fades 3 s after release
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void aLetterWithoutSectionDoesNotScroll() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // Items 0 to 49 start with A and items 50 to 99 with B, so B's section starts at 50.
            texts.add((i < 50 ? "A" : "B") + i);
        }
        show(names(texts.toArray(new String[0])));

        touchLabel(MotionEvent.ACTION_DOWN, 2);          // "B"
        assertEquals(50, firstVisible());
        touchLabel(MotionEvent.ACTION_UP, 2);
        touchLabel(MotionEvent.ACTION_DOWN, 20);         // "T": no name starts with it
        // The list stays where the "B" touch left it.
        assertEquals(50, firstVisible());
    }

    @Test
    public void surnamesOfASectionAreListedAndATapScrollsToTheFirstOfThem() {
        Locale locale = Locale.getDefault();
        // Only this test changes the default locale; the finally block restores it so later tests
        // see the original.
        Locale.setDefault(Locale.CHINA);
        try {
            List<String> texts = new ArrayList<>();
            // 40 "A" and 40 "M" names put the four names under L after all 40 A items, at
            // positions 40 to 43. The second surname's first name is therefore at 42.
            for (int i = 0; i < 40; i++) {
                texts.add("A" + i);
                texts.add("M" + i);
            }
            texts.addAll(List.of("\u674e\u4e00", "\u674e\u4e8c", "\u5218\u4e09", "\u5218\u56db"));  // Li and Liu, under L
            show(names(texts.toArray(new String[0])));

            touchLabel(MotionEvent.ACTION_DOWN, 12);     // "L"
            FamilyBodyRecyclerView surnames = overlay.findViewById(R.id.familyname_overlay_list);
            assertEquals(View.VISIBLE, overlay.findViewById(R.id.familyname_overlay_true).getVisibility());
            // Two surnames, each with two names.
            assertEquals(2, surnames.getAdapter().getItemCount());
            touchLabel(MotionEvent.ACTION_UP, 12);
            ShadowLooper.idleMainLooper();

            // The surname list is still shown after the release, so its second row (adapter
            // position 1) can be tapped.
            View second = surnames.findViewHolderForAdapterPosition(1).itemView;
            long now = SystemClock.uptimeMillis();
            float x = second.getWidth() / 2f;
            float y = second.getTop() + second.getHeight() / 2f;
            // A down and an up at the same point 50 ms apart make a tap on that row.
            surnames.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            surnames.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            ShadowLooper.idleMainLooper();

            // The first of that surname's names (position 42) sits just under the pinned header's height.
            int header = activity.getResources().getDimensionPixelSize(R.dimen.alpha_header_view_height);
            assertEquals(header, list.findViewHolderForAdapterPosition(42).itemView.getTop());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void textWithoutLetterGoesUnderTheHashSectionFirst() {
        // Covers an empty string, a name starting with a digit, and mixed-case letters.
        HwAlphaIndexerRecyclerMainAdapter<?> adapter = show(names("bob", "7eleven", "Alice", "", "anna"));

        // Sections exist only for letters that occur; "" and "7eleven" both fall under "#".
        assertArrayEquals(new Object[] {"#", "A", "B"}, adapter.getSections());
        List<String> sorted = new ArrayList<>();
        for (HwAlphaIndexerRecyclerMainAdapter.SortItem item : adapter.getSortedDataList()) {
            sorted.add(item.getSortText());
        }
        // "#" items come first, "" before "7eleven". Letters then sort ignoring case: "Alice",
        // "anna", "bob".
        assertEquals(List.of("", "7eleven", "Alice", "anna", "bob"), sorted);
        // Section 1 is "A"; its first item "Alice" is at position 2 once the two "#" items come
        // before it.
        assertEquals(2, adapter.getPositionForSection(1));
        // Position 4 holds "bob", which belongs to section 2, "B".
        assertEquals(2, adapter.getSectionForPosition(4));
    }
}
