// Stand-in for the vendor UI kit's background-blur switch (com.hihonor.uikit.hnblurswitch): no
// device here can blur, so it reports blur as off and keeps what the caller set.
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.view.View;

public class HnBlurSwitch {
    private final View view;
    private final int grade;
    private boolean blurEnabled;

    public HnBlurSwitch(Context context, View view, int grade) {
        this.view = view;
        this.grade = grade;
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        return false;
    }

    public static boolean isPackageInTheme(Resources resources, String packageName) {
        return false;
    }

    public void setNeedClipToOutLine(boolean need) {
    }

    public void setBlurOnlyClip(boolean onlyClip) {
    }

    public void setViewBlurEnable(boolean enable) {
        blurEnabled = enable && isDeviceBlurAbilityOn(view.getContext());
    }

    public boolean isViewBlurEnable() {
        return blurEnabled;
    }

    public void setColorContrastEnhance(View target, boolean enhance) {
    }

    public void setCustomizeBlurMaskColor(int color) {
    }

    public void setBlurOutLine(int left, int top, int right, int bottom, float radius) {
    }

    public void setBlurOutLine(int left, int top, int right, int bottom) {
    }

    public void setBlurOutLine(Path outline) {
    }

    public void setBlurOutlineAlpha(float alpha) {
    }
}
