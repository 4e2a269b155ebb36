/*
 * Clickable text span that draws its text in a fixed color with no underline and runs the stored
 * action on each click. The clicked view is checked for null but not otherwise used.
 */
package app.coroutine;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClickableColorSpan extends ClickableSpan {

    public final Function0 action;
    public final int color;

    public ClickableColorSpan(int color, Function0 action) {
        super();
        this.action = action;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "widget");
        action.invoke();
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "ds");
        // The superclass applies link color and underline first; both are then overridden below.
        super.updateDrawState(textPaint);
        textPaint.setColor(color);
        textPaint.setUnderlineText(false);
    }
}
