// Stand-in for the vendor UI kit's hover highlight (com.hihonor.uikit.hwcommon.drawable): a rounded
// rectangle of one colour, drawn while the view is hovered (or always when forced).
package com.hihonor.uikit.hwcommon.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HnHoveredDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final int colorAlpha;
    private Rect rect;
    private boolean forceDraw;
    private boolean hovered;

    public HnHoveredDrawable(Context context, float radius, int color) {
        this.radius = radius;
        paint.setColor(color);
        colorAlpha = Color.alpha(color);
    }

    public void setIsForceDrawBackground(boolean force) {
        forceDraw = force;
        invalidateSelf();
    }

    public void setRect(Rect rect) {
        this.rect = rect;
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            now |= s == android.R.attr.state_hovered;
        }
        boolean changed = now != hovered;
        hovered = now;
        return changed;
    }

    @Override
    public void draw(Canvas canvas) {
        if (hovered || forceDraw) {
            canvas.drawRoundRect(new RectF(rect != null ? rect : getBounds()), radius, radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Scales the colour's own alpha, so a translucent highlight stays translucent when faded in.
        paint.setAlpha(colorAlpha * alpha / 255);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
