/*
 * Clickable span that also forces a text size. Drawing sets the stored color and size and removes
 * the underline, and each click runs the stored action. The widget passed to onClick is only
 * null-checked.
 */
package app.coroutine;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClickableSizedSpan extends ClickableSpan {

    public final Function0 action;
    public final int color;
    public final float textSize;

    public ClickableSizedSpan(Function0 actionCallback, int color, float textSize) {
        super();
        this.action = actionCallback;
        this.color = color;
        this.textSize = textSize;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "widget");
        this.action.invoke();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "ds");
        // The superclass's link color and underline are applied first, so the three settings below
        // replace them.
        super.updateDrawState(textPaint);
        textPaint.setColor(this.color);
        // The size is in pixels, as TextPaint.setTextSize takes it.
        textPaint.setTextSize(this.textSize);
        textPaint.setUnderlineText(false);
    }
}
