package app.coroutine;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import q8.a_2;

/**
 * Unlike ClickableSizedSpan, this keeps the paint's text size and changes only color and
 * underline.
 */
public final class ClickableColorSpan extends ClickableSpan {

    public final a_2 action;
    public final int color;

    public ClickableColorSpan(int color, a_2 action) {
        super();
        this.action = action;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        t6.c_2.B(view, "widget");
        action.a();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        t6.c_2.B(textPaint, "ds");
        super.updateDrawState(textPaint);
        textPaint.setColor(color);
        textPaint.setUnderlineText(false);
    }
}
