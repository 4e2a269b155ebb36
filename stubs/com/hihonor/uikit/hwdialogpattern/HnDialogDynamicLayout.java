// Stand-in for the vendor UI kit's dialog sizing helper (com.hihonor.uikit.hwdialogpattern): keeps
// the host's own minimum height and vertical padding; the vendor's per-device size rules are not
// here, so the host keeps the size it asked for.
package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HnDialogDynamicLayout {
    private final View host;
    private int minimumHeight;
    private int paddingTop;
    private int paddingBottom;

    public HnDialogDynamicLayout(View host) {
        this.host = host;
    }

    public void resolveAttributes(Context context, AttributeSet attrs) {
        minimumHeight = host.getMinimumHeight();
        paddingTop = host.getPaddingTop();
        paddingBottom = host.getPaddingBottom();
    }

    public void determineHostSize() {
        if (host.getMinimumHeight() != minimumHeight) {
            host.setMinimumHeight(minimumHeight);
        }
    }

    public void updateHostMinimumHeight(int minHeight) {
        minimumHeight = minHeight;
    }

    public void updateHostPadding(int top, int bottom) {
        paddingTop = top;
        paddingBottom = bottom;
    }
}
