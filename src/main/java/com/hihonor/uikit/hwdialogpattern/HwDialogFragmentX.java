/*
 * Extends the AndroidX DialogFragment to anchor an AlertDialog in two ways: through anchor tags
 * found in the activity's view tree at show time, and through a view set directly with optional
 * offsets. onStart applies the tag-based info through setAnchorViewInfo and then the direct anchor
 * through one of two setAnchorView overloads. Both methods are found by reflection on a class
 * loaded by name and called statically. A start flag can suppress starting until enableStart is
 * called.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.Method;

/**
 * Dialogue fragment class
 *
 */
public class HwDialogFragmentX extends DialogFragment {

    /**
     * DialogEx full class name
     */
    private static final String DIALOG_EX_CLASS_NAME = "com.hihonor.android.widget.DialogEx";

    /**
     * anchor view resource id key
     */
    private static final String ANCHOR_VIEW_ID_KEY = "anchor_view_id";

    /**
     * enable follow hand key
     */
    private static final String ENABLE_FOLLOW_HAND_KEY = "enable_follow_hand";

    /**
     * current activity
     */
    private Activity activity;

    /**
     * Set only through setAnchorView. When null, onStart makes no direct-anchor call.
     */
    private View anchorView;

    /**
     * -1 together with anchorOffsetY at -1 means no offset was given. setAnchorView(View) leaves
     * both at -1.
     */
    private int anchorOffsetX = -1;

    private int anchorOffsetY = -1;

    /**
     * Reads anchor info from the view tags in the activity's window
     * and stores it in the fragment arguments.
     */
    private void applyAnchorInfo() {
        // Nothing is gathered unless setActivity ran before show.
        if (activity == null) {
            return;
        }

        if (activity.getWindow() != null) {
            // Both ids come from the androidhnext package by name and are passed straight to the
            // search, where they serve only as tag keys.
            int anchorViewIdRes = activity.getResources()
                    .getIdentifier("magic_dialog_anchor_view_id", "id", "androidhnext");
            int enableFollowHandRes = activity.getResources()
                    .getIdentifier("magic_dialog_enable_follow_hand", "id", "androidhnext");
            bindAnchorView(activity.getWindow().getDecorView(), anchorViewIdRes, enableFollowHandRes);
        }
    }

    /**
     * Walks the tree depth-first in child index order and stops at the first view whose anchor tag
     * is non-null. That tag must hold an Integer, and a follow-hand tag, if present, must be a
     * Boolean. Example: if the decor view's second child's first child holds tag 7, the first
     * child subtree is searched fully, then 7 is stored and true propagates up.
     */
    private boolean bindAnchorView(View view, int anchorViewIdRes, int enableFollowHandRes) {
        if (view == null) {
            return false;
        }

        Object anchorViewId = view.getTag(anchorViewIdRes);
        if (anchorViewId != null) {
            int anchorViewIdInt = (int) anchorViewId;
            boolean enableFollowHand = false;
            Object enableFollowHandObj = view.getTag(enableFollowHandRes);
            if (enableFollowHandObj != null) {
                enableFollowHand = (boolean) enableFollowHandObj;
            }

            Bundle bundle = this.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                // A new bundle is made only when the fragment has no arguments; otherwise the two
                // keys are written into the existing one.
                this.setArguments(bundle);
            }
            bundle.putInt(ANCHOR_VIEW_ID_KEY, anchorViewIdInt);
            bundle.putBoolean(ENABLE_FOLLOW_HAND_KEY, enableFollowHand);
            return true;
        } else if (view instanceof ViewGroup) {
            ViewGroup substitute = (ViewGroup) view;
            for (int i = 0; i < substitute.getChildCount(); i++) {
                if (bindAnchorView(substitute.getChildAt(i), anchorViewIdRes, enableFollowHandRes)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean startEnabled = true;

    /**
     * Disable dialog showing in onStart() of DialogFragmentX
     */
    public void disableStart() {
        // Read at the next onStart, which then calls onStop instead of starting.
        this.startEnabled = false;
    }

    /**
     * Enable dialog showing in onStart() of DialogFragmentX
     */
    public void enableStart() {
        this.startEnabled = true;
        // Runs the start path at once, so a dialog held back earlier starts now.
        this.onStart();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // Without an AlertDialog, the gate, tag anchoring and direct anchoring are all skipped.
        if (!(dialog instanceof AlertDialog)) {
            super.onStart();
            return;
        }
        if (!startEnabled) {
            onStop();
            return;
        }
        Bundle bundle = getArguments();
        // -1 marks no tag-based anchor and is also the default for a missing key.
        int anchorViewIdRes = -1;
        if (getArguments() != null) {
            anchorViewIdRes = bundle.getInt(ANCHOR_VIEW_ID_KEY, -1);
        }
        if (anchorViewIdRes != -1) {
            Method method = HwReflectUtil.getMethod("setAnchorViewInfo",
                    new Class[]{Dialog.class, int.class, boolean.class}, DIALOG_EX_CLASS_NAME);
            if (method != null) {
                HwReflectUtil.invokeMethod(null, method, new Object[]{dialog, anchorViewIdRes,
                        bundle.getBoolean(ENABLE_FOLLOW_HAND_KEY, false)});
            }
        }
        // Runs after the tag-based call, so when both are present the direct anchor is passed
        // second.
        if (anchorView != null) {
            // Both offsets must be -1 to use the two-argument overload. Example: setAnchorView(v)
            // takes this branch, while setAnchorView(v, 0, 16), or even (v, -1, 16), takes the
            // four-argument one below, with the values passed through unchanged.
            if (anchorOffsetX == -1 && anchorOffsetY == -1) {
                Method method = HwReflectUtil.getMethod("setAnchorView",
                        new Class[]{Dialog.class, View.class}, DIALOG_EX_CLASS_NAME);
                // A null lookup result skips the call without error.
                if (method != null) {
                    HwReflectUtil.invokeMethod(null, method, new Object[]{dialog, anchorView});
                }
            } else {
                Method method = HwReflectUtil.getMethod("setAnchorView",
                        new Class[]{Dialog.class, View.class, int.class, int.class}, DIALOG_EX_CLASS_NAME);
                if (method != null) {
                    HwReflectUtil.invokeMethod(null, method,
                            new Object[]{dialog, anchorView, anchorOffsetX, anchorOffsetY});
                }
            }
        }
        // Starts the dialog only after both anchor calls have been made.
        super.onStart();
    }

    /**
     * current activity
     *
     * @param activity current activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * set anchor view for popup dialog
     *
     * @param anchorView anchor view
     */
    public void setAnchorView(View anchorView) {
        // Offsets keep their previous values, so after an earlier three-argument call the
        // four-argument overload is still used.
        this.anchorView = anchorView;
    }

    /**
     * set anchor view for popup dialog
     *
     * @param anchorView anchor view
     * @param offsetX offset x to anchor view
     * @param offsetY offset y to anchor view
     */
    public void setAnchorView(View anchorView, int offsetX, int offsetY) {
        this.anchorView = anchorView;
        this.anchorOffsetX = offsetX;
        this.anchorOffsetY = offsetY;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Tag values are captured at this moment, so they must already be set on the views.
        applyAnchorInfo();
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        applyAnchorInfo();
        super.show(manager, tag);
    }
}
