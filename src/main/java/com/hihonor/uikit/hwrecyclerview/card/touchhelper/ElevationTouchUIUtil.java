/*
 * Lifts the dragged item above its siblings while the finger is down and moves it by the drag
 * offset on every frame. On the first active frame, onDraw saves the view's own elevation in a
 * view tag. It then sets the elevation to one more than the highest sibling. clearView puts the
 * saved elevation back, removes the tag and resets the translation, so the tag is the only state
 * shared between the two calls.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchUIUtil;

class ElevationTouchUIUtil implements ItemTouchUIUtil {
    public ElevationTouchUIUtil() {
    }

    /**
     * The class has no fields, so one shared instance can serve every drag; the per-view state
     * lives in the view tag.
     */
    public static final ItemTouchUIUtil INSTANCE = new ElevationTouchUIUtil();

    /**
     * Scans only the children the RecyclerView currently has attached and skips the dragged view.
     * Because max starts at 0, negative elevations are ignored, and the result is 0 when there are
     * no other children.
     */
    private static float findMaxElevation(
            RecyclerView recyclerView, View itemView) {
        final int childCount = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = recyclerView.getChildAt(i);
            if (child == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(child);
            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void clearView(View view) {
        final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
        // The tag is null if no active onDraw ran, and in that case the elevation is left as it
        // is.
        if (tag instanceof Float) {
            ViewCompat.setElevation(view, (Float) tag);
        }
        // Removing the tag lets the next drag capture the original elevation again, instead of
        // reusing a stale one.
        view.setTag(R.id.item_touch_helper_previous_elevation, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view,
                       float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The view is raised only while the drag is active, but the translation below still
        // follows dX and dY during the settle animation.
        if (isCurrentlyActive) {
            Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
            // The null tag makes the capture happen once per drag, so later frames keep the first
            // raised value. For example, siblings at elevations 2 and 4 give the dragged view 5.
            if (originalElevation == null) {
                // The elevation is autoboxed to a Float, which is the type clearView's instanceof
                // check expects.
                originalElevation = ViewCompat.getElevation(view);
                float newElevation = 1f + findMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
            }
        }

        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView,
                           View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }

    @Override
    public void onSelected(View view) {
        // Do nothing
    }
}
