/*
 * Shrinks a TextView's font size in steps until its text fits the available width, or the allowed
 * line count in multi-line mode, then trims max lines and sets a minimum height for the available
 * height. autoText is the entry point: it caps the target size by the view's max width and height,
 * removes padding, and copies the view's paint into a reused TextPaint. It then calls
 * shrinkTextToFit, which loops through needsShrink and measureLineCount and ends in
 * fitLinesToHeight. setLineHeight must be called before autoText for the minimum-height step to
 * apply.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.TypedValue;
import android.widget.TextView;

public class HnAdjustTextUtil {
    /**
     * A value of -1 from getMaxWidth or getMaxHeight is treated as no cap, so the target size
     * stays as passed in.
     */
    private static final int NO_LIMIT = -1;

    private float maxTextSize;

    private float minTextSize;

    private float stepSize;

    private boolean supportMultiLine;

    /**
     * Reused across autoText calls; its settings are copied from the view's paint each time, and
     * the shrink loop changes its size as it searches.
     */
    private TextPaint textPaint;

    private TextView textView;

    private int multiLineMinHeight;

    private int singleLineMinHeight;

    /**
     * Keeps the layout from the last fitLinesToHeight run that got past its early returns;
     * measureLineCount builds its own local layout and leaves this field alone.
     */
    private StaticLayout layout;

    public HnAdjustTextUtil(float maxTextSize, float minTextSize, float stepSize,
            boolean supportMultiLine, TextView textView) {
        this.maxTextSize = maxTextSize;
        this.minTextSize = minTextSize;
        this.stepSize = stepSize;
        this.supportMultiLine = supportMultiLine;
        this.textView = textView;
    }

    /**
     * 测量文本的行数
     *
     * @param targetWidth 文本框宽度
     * @return 文本行数
     */
    private int measureLineCount(int targetWidth) {
        int lineCount = 0;
        CharSequence text = textView.getText();
        if (text == null) {
            return 0;
        }
        // Lays out the view's raw text at textPaint's current size, so the count reflects whatever
        // size the shrink loop last tried.
        StaticLayout.Builder builder = StaticLayout.Builder
                .obtain(text, 0, text.length(), textPaint, targetWidth);
        StaticLayout layout = builder.build();

        // 计算行数
        lineCount = layout.getLineCount();
        return lineCount;
    }

    /**
     * 调整文本框高度测量行数
     *
     * @param targetHeight 文本框高度
     */
    private void fitLinesToHeight(int targetHeight, int targetWidth, int heightMeasureSpec) {
        // A spec of 0, or a max line count of one or less, skips both the line trim and the
        // minimum-height step.
        if (heightMeasureSpec == 0) {
            return;
        }

        int maxLineCount = this.textView.getMaxLines();

        if (maxLineCount <= 1) {
            return;
        }

        // 考虑内边距，使用实际行宽和高度来计算最大行数
        int textWidth = targetWidth -
                textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        int textHeight = targetHeight -
                textView.getExtendedPaddingBottom() - textView.getExtendedPaddingTop();

        if (textHeight <= 0) {
            return;
        }

        layout = new StaticLayout(textView.getText(), this.textPaint, textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);

        int lineCount = layout.getLineCount();
        // Trims only when the text is at most one line over the limit: maxLines 3 with 4
        // overflowing lines sets max lines to 3, while 5 lines leave it unchanged.
        if ((layout.getHeight() > textHeight) && (lineCount > 1) &&
                (lineCount <= maxLineCount + 1)) {
            textView.setMaxLines(lineCount - 1);
        }

        // Each minimum height is capped by the padding-free height; a value of 0 or less from
        // setLineHeight turns that case off.
        if ((lineCount <= 1) && (singleLineMinHeight > 0)) {
            int singleLineHeight = textHeight <= singleLineMinHeight ? textHeight : singleLineMinHeight;
            textView.setMinHeight(singleLineHeight);
        }

        if ((lineCount > 1) && (multiLineMinHeight > 0)) {
            int multiLineHeight = textHeight > multiLineMinHeight ? multiLineMinHeight: textHeight;
            textView.setMinHeight(multiLineHeight);
        }
    }

    /**
     * 缩小文本框使文本拟合
     *
     * @param targetHeight 文本框高度
     * @param targetWidth 文本框宽度
     * @param textWidth 文本框的实际可用宽度
     */
    private void shrinkTextToFit(int targetWidth, int targetHeight,
            int textWidth, int heightMeasureSpec) {
        // With unlimited lines in multi-line mode, wrapping absorbs any length, so the size is
        // left as is; the positive min and step checks keep the loop below finite.
        if (supportMultiLine && textView.getMaxLines() == Integer.MAX_VALUE) {
            return;
        }

        if (minTextSize <= 0 || stepSize <= 0) {
            return;
        }
        float textSize = maxTextSize;

        CharSequence text = textView.getText();

        TransformationMethod transformationMethod = textView.getTransformationMethod();
        if (transformationMethod != null) {
            text = transformationMethod.getTransformation(text, textView);
        }
        // The loop stops once the size is no longer above minTextSize, because needsShrink
        // requires that; with max 20, min 12 and step 3 it tries 20, 17, 14, 11, and the clamp
        // lifts 11 to 12.
        while (true) {
            textPaint.setTextSize(textSize);
            float textLen = textPaint.measureText(text.toString());
            if (!needsShrink(textLen, textWidth, textSize)) {
                break;
            }
            textSize = textSize - stepSize;
        }
        if (textSize < minTextSize) {
            textSize = minTextSize;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        fitLinesToHeight(targetHeight, targetWidth, heightMeasureSpec);
    }

    /**
     * 判断是否需要缩小字号
     *
     * @param textWidth 文本宽度
     * @param targetWidth 文本框的实际可用宽度
     * @param targetTextSize 当前测量字号大小
     * @return boolean 是否需要缩小字号
     */
    private boolean needsShrink(float textWidth, int targetWidth, float targetTextSize) {
        // Multi-line mode compares the wrapped line count against getMaxLines; single-line mode
        // compares the measured pixel width instead.
        if (supportMultiLine && textView.getMaxLines() != 1) {
            int maxLineCount = textView.getMaxLines();
            int currentLineCount = measureLineCount(targetWidth);
            return (currentLineCount > maxLineCount) && (targetTextSize > minTextSize);
        } else {
            return (textWidth > targetWidth) && (targetTextSize > minTextSize);
        }
    }

    public void autoText(int targetWidth, int targetHeight, int heightMeasureSpec) {
        int maxWidth = textView.getMaxWidth();
        int maxHeight = textView.getMaxHeight();
        if (maxWidth != NO_LIMIT && maxWidth < targetWidth) {
            targetWidth = maxWidth;
        }

        if (maxHeight != NO_LIMIT && maxHeight < targetHeight) {
            targetHeight = maxHeight;
        }

        // The available width excludes total padding; a negative result returns without touching
        // the view.
        int textWidth = targetWidth -
                textView.getTotalPaddingLeft() - textView.getTotalPaddingRight();
        if (textWidth < 0) {
            return;
        }

        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        textPaint.set(textView.getPaint());
        shrinkTextToFit(targetWidth, targetHeight, textWidth, heightMeasureSpec);
    }

    /**
     * 设置文本框最小拟合高度
     *
     * @param singleLineMinHeight 单行最小拟合行高
     * @param multiLineMinHeight 多行最小拟合行高
     */
    public void setLineHeight(int singleLineMinHeight, int multiLineMinHeight) {
        this.singleLineMinHeight = singleLineMinHeight;
        this.multiLineMinHeight = multiLineMinHeight;
    }
}
