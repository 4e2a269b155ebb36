package app.coroutine;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import q8.a_2;

import span.ClickAction;

/**
 * A click runs action; text is drawn in a fixed color and size without underline.
 */
public final class ClickableSizedSpan extends ClickableSpan {

    public final a_2 action;
    public final int color;
    public final float textSize;

    public ClickableSizedSpan(ClickAction actionCallback, int color, float textSize) {
        super();
        this.action = actionCallback;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public final void onClick(View view) {
        t6.c_2.B(view, "widget");
        this.action.a();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        t6.c_2.B(textPaint, "ds");
        // Default styling runs first, so the color, size and underline settings below override it.
        super.updateDrawState(textPaint);
        textPaint.setColor(this.color);
        textPaint.setTextSize(this.textSize);
        textPaint.setUnderlineText(false);
    }
}
