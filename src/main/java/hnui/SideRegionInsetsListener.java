/*
 * Applies the display's side-region safe insets as left and right padding on a stored view each
 * time window insets are dispatched. A vendor window-manager extension is reached by reflection to
 * get a side-region object for the insets, which is then asked for a safe-insets Rect whose left
 * and right go into the padding while top and bottom padding become 0. The mode chosen at
 * construction mainly changes logging and which exceptions are caught; afterwards both modes hand
 * the insets on, unchanged, to the receiving view's own onApplyWindowInsets.
 */
package hnui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;

import logging.Logger;

import util.LogUtil;

public final class SideRegionInsetsListener implements View.OnApplyWindowInsetsListener {
    public final int mode;
    /**
     * The view whose padding is changed, which may differ from the view receiving the insets; mode
     * 0 casts it to ViewGroup.
     */
    public View view;

    public SideRegionInsetsListener(ViewGroup viewGroup, int mode) {
        this.mode = mode;
        this.view = viewGroup;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        String message = null;
        switch (this.mode) {
            case 0:
                try {
                    // getDisplaySideRegion is invoked with a null receiver, so it is called as a
                    // static method taking the insets; a null result leaves the padding as it was.
                    Object sideRegion = Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx").getMethod("getDisplaySideRegion", WindowInsets.class).invoke((Object) null, windowInsets);
                    if (sideRegion == null) {
                        Logger.log(4, "sideRegion is null");
                    } else {
                        Rect safeInsets = (Rect) Class.forName("com.hihonor.android.view.DisplaySideRegionEx").getMethod("getSafeInsets", new Class[0]).invoke(sideRegion, new Object[0]);
                        ViewGroup viewGroup = (ViewGroup) this.view;
                        if (viewGroup == null) {
                            return view.onApplyWindowInsets(windowInsets);
                        }
                        // Top and bottom padding are forced to 0, replacing any vertical padding
                        // the view already had.
                        viewGroup.setPadding(safeInsets.left, 0, safeInsets.right, 0);
                    }
                } catch (IllegalAccessException | InvocationTargetException | ClassNotFoundException | NoSuchMethodException e) {
                    Logger.log(6, new StringBuilder("An exception occurred while reading: onApplyWindowInsets").append(e.getMessage()).toString());
                }
                return view.onApplyWindowInsets(windowInsets);
            default:
                try {
                    Object sideRegion = Class.forName("com.hihonor.android.view.WindowManagerEx$LayoutParamsEx").getMethod("getDisplaySideRegion", WindowInsets.class).invoke((Object) null, windowInsets);
                    if (sideRegion == null) {
                        LogUtil.info("HnUiUtil", "sideRegion is null", true);
                    } else {
                        Rect safeInsets = (Rect) Class.forName("com.hihonor.android.view.DisplaySideRegionEx").getMethod("getSafeInsets", new Class[0]).invoke(sideRegion, new Object[0]);
                        // Both safe-inset values are logged before the padding is applied.
                        LogUtil.info("HnUiUtil", "sideRegion is not null, left: " + safeInsets.left + ",right: " + safeInsets.right, true);
                        View target = this.view;
                        if (target != null) {
                            target.setPadding(safeInsets.left, 0, safeInsets.right, 0);
                        }
                    }
                } catch (InvocationTargetException e) {
                    message = "InvocationTargetException onApplyWindowInsets";
                } catch (NoSuchMethodException e) {
                    message = "NoSuchMethodException onApplyWindowInsets";
                } catch (IllegalAccessException e) {
                    message = "IllegalAccessException onApplyWindowInsets";
                } catch (ClassNotFoundException e) {
                    message = "ClassNotFoundException onApplyWindowInsets";
                } catch (Throwable throwable) {
                    message = new StringBuilder("onApplyWindowInsets--").append(throwable.getClass().getSimpleName()).toString();
                }
                // Only failed lookups are reported.
                if (message != null) {
                    LogUtil.error("HnUiUtil", message);
                }
                return view.onApplyWindowInsets(windowInsets);
        }
    }
}
