// Stand-in for the vendor UI kit's shadow engine (com.hihonor.uikit.hweffect): draws a soft shadow
// under the view's bounds when the view's attributes ask for one (hnShadowEnabled); off by default.
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HnShadow {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean showShadow;
    private int width;
    private int height;

    public HnShadow(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        showShadow = attrs != null
            && attrs.getAttributeBooleanValue(null, "hnShadowEnabled", false);
        paint.setColor(Color.TRANSPARENT);
        paint.setShadowLayer(8f, 0f, 4f, 0x33000000);
    }

    public boolean isShowShadow() {
        return showShadow;
    }

    public void onApplyViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onDraw(Canvas canvas) {
        if (showShadow && width > 0 && height > 0) {
            canvas.drawRect(0, 0, width, height, paint);
        }
    }
}
