// Stand-in for the vendor framework's com.hihonor.android.widget.DialogEx: the three anchor calls that
// HwDialogFragmentX makes by reflection. The dialog's window is placed at the anchor view's place on screen,
// plus the offsets when given.
package com.hihonor.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class DialogEx {
    private DialogEx() {
    }

    public static void setAnchorViewInfo(Dialog dialog, int anchorViewId, boolean enableFollowHand) {
        Activity activity = dialog.getOwnerActivity();
        View anchorView = activity == null ? null : activity.findViewById(anchorViewId);
        if (anchorView != null) {
            setAnchorView(dialog, anchorView);
        }
    }

    public static void setAnchorView(Dialog dialog, View anchorView) {
        setAnchorView(dialog, anchorView, 0, 0);
    }

    public static void setAnchorView(Dialog dialog, View anchorView, int offsetX, int offsetY) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0] + offsetX;
        params.y = location[1] + offsetY;
        window.setAttributes(params);
    }
}
