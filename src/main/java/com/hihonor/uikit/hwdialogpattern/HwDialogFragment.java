/*
 * Extends the platform DialogFragment so an AlertDialog can be anchored to a view. At show time it
 * searches the window of the activity given through setActivity and copies an anchor id and a
 * follow-hand flag from view tags into the arguments. onStart reads these back and passes them to
 * a static setAnchorViewInfo method, found by reflection on a class loaded by name. A start flag
 * can hold the dialog back until enableStart is called.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;

import java.lang.reflect.Method;

/**
 * Dialogue fragment class
 *
 */

public class HwDialogFragment extends DialogFragment {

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
     * Reads anchor info from the view tags in the activity's window
     * and stores it in the fragment arguments.
     */
    private void applyAnchorInfo() {
        // If setActivity was not called before show, nothing is collected and the arguments stay
        // as they were.
        if (activity == null) {
            return;
        }

        if (activity.getWindow() != null) {
            // Both ids are looked up by name in the androidhnext package and are used only as tag
            // keys during the view-tree search below.
            int anchorViewIdRes = activity.getResources()
                    .getIdentifier("magic_dialog_anchor_view_id",
                            "id",
                            "androidhnext");

            int enableFollowHandRes = activity.getResources()
                    .getIdentifier("magic_dialog_enable_follow_hand",
                            "id",
                            "androidhnext");

            if (anchorViewIdRes == -1 || enableFollowHandRes == -1) {
                return;
            }
            // The search starts at the decor view, so any view in the activity's window can carry
            // the anchor tags.
            bindAnchorView(activity.getWindow().getDecorView(),
                    anchorViewIdRes, enableFollowHandRes);
        }
    }

    /**
     * Depth-first, pre-order search that returns true at the first view with an anchor tag, after
     * writing that view's tag values into the arguments. Example: the decor view has no tag, so
     * its children are visited in index order; if child 0 has none but its child holds tag 42,
     * that returns true and every caller above returns true at once.
     */
    private boolean bindAnchorView(View view, int anchorViewIdRes, int enableFollowHandRes) {
        if (view == null) {
            return false;
        }

        Object anchorViewId = view.getTag(anchorViewIdRes);
        if (anchorViewId != null) {
            // The anchor tag must hold an Integer; any other type makes this cast throw.
            int anchorViewIdInt = (int) anchorViewId;
            boolean enableFollowHand = false;
            Object enableFollowHandObj = view.getTag(enableFollowHandRes);
            if (enableFollowHandObj != null) {
                // A missing follow-hand tag means false; one that is present must be a Boolean.
                enableFollowHand = (boolean) enableFollowHandObj;
            }

            Bundle bundle = getArguments();
            if (bundle == null) {
                // A bundle is created only when none exists. An existing one keeps its other keys
                // and has the two anchor keys overwritten.
                bundle = new Bundle();
                setArguments(bundle);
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
     * Disable dialog showing in onStart() of fragment
     */
    public void disableStart() {
        // Takes effect at the next onStart, which then calls onStop instead of starting the
        // dialog.
        this.startEnabled = false;
    }

    /**
     * Enable dialog showing in onStart() of fragment
     */
    public void enableStart() {
        this.startEnabled = true;
        // Calls onStart directly so that a dialog held back earlier goes through the start path
        // now.
        onStart();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // A missing dialog or one that is not an AlertDialog skips both the start gate and
        // anchoring.
        if (!(dialog instanceof AlertDialog)) {
            super.onStart();
            return;
        }
        if (!startEnabled) {
            onStop();
            return;
        }
        Bundle bundle = getArguments();
        // -1 stands for no stored anchor. It is also the result when the arguments lack the key.
        int anchorViewIdRes = -1;
        if (getArguments() != null) {
            anchorViewIdRes = bundle.getInt(ANCHOR_VIEW_ID_KEY, -1);
        }
        if (anchorViewIdRes != -1) {
            // Looked up by name, with the (Dialog, int, boolean) signature, and invoked with a
            // null target as a static call. A null lookup result skips anchoring.
            Method method = HwReflectUtil.getMethod("setAnchorViewInfo",
                    new Class[]{Dialog.class, int.class, boolean.class},
                    DIALOG_EX_CLASS_NAME);

            if (method != null) {
                HwReflectUtil.invokeMethod(null,
                        method,
                        new Object[]{dialog,
                                anchorViewIdRes,
                                bundle.getBoolean(ENABLE_FOLLOW_HAND_KEY, false)});
            }
        }
        // Comes after the anchor call, so the superclass starts the dialog with the anchor info
        // already handed over.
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

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Tags are read when show is called, so they must be set on the views before then.
        applyAnchorInfo();
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        applyAnchorInfo();
        super.show(manager, tag);
    }
}
