/*
 * Draws a PIN entry field as a row of 4, 6 or 8 circles, or as the typed characters when the
 * password is shown, in place of the edit text's own text. Each text change goes through
 * onTextChanged to updateCircle, which gives the affected PinCircle slots a draw type. onDraw then
 * asks every circle to draw itself. The first draw of an animated type starts that circle's
 * ValueAnimator, whose listeners keep invalidating the view and settle the type when it ends. The
 * error shake passes from each circle to its left neighbour and, when the first circle finishes,
 * resets every circle and clears the text. Input is capped by a length filter, the caret is held
 * at the end, and a full PIN is handed to the listener on a later message.
 */
package com.hihonor.uikit.hwedittext.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwedittext.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Pin输入框
 */
public class HnPinEditText extends HwEditText implements TextView.OnEditorActionListener {
    private static final String TAG = "HnPinEditText";

    /**
     * Slot counts that setPinType maps each PinType to; six is also the starting length and type.
     */
    private static final int PIN_COUNT_SIX = 6;

    private static final int PIN_COUNT_FOUR = 4;

    private static final int PIN_COUNT_EIGHT = 8;

    /**
     * getDimension returns these defaults unchanged, so they are raw pixels, while the password
     * size default is converted from sp.
     */
    private static final float DEFAULT_BOUND_OFFSET = 5.0f;

    private static final float DEFAULT_LEFT_OFFSET = -5.0f;

    private static final float DEFAULT_RIGHT_OFFSET = 2.5f;

    private static final float DEFAULT_CIRCLE_PADDING = 24.0f;

    private static final float DEFAULT_CIRCLE_RADIUS = 6.0f;

    private static final float DEFAULT_CIRCLE_STROKE = 1.5f;

    private static final float DEFAULT_PIN_VIEW_HEIGHT = 12.0f;

    private static final float DEFAULT_PASSWORD_SIZE = 20.0f;

    /**
     * Text size of the digits drawn in DRAW_TYPE_NUMBER, and a lower bound on the measured height
     * while showPassword is set.
     */
    private float passwordSize;

    /**
     * Requested view height, which onMeasure raises to at least the circle diameter.
     */
    private float pinViewHeight;

    /**
     * Blank margin kept on each side of the circle row, both in circle placement and in measured
     * width.
     */
    private float boundOffset;

    private float circlePadding;

    private float circleRadius;

    private float circleStroke;

    private int circleColor;

    public enum DrawType {
        DRAW_TYPE_STROKE_CIRCLE,
        DRAW_TYPE_SOLID_CIRCLE,
        DRAW_TYPE_APPEAR_CIRCLE,
        DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE,
        DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE,
        DRAW_TYPE_NUMBER
    }

    /**
     * Matches TypedValue.COMPLEX_UNIT_SP, so spToPx scales by the display's sp factor.
     */
    private static final int SP_UNIT = 2;

    /**
     * Leftmost horizontal offset of the error shake; together with rightOffset it defines the
     * three CircleSegment ranges.
     */
    private float leftOffset;

    private float rightOffset;

    /**
     * Centre-to-centre distance of neighbouring circles: padding plus one diameter.
     */
    private float circleSpacing;

    /**
     * Last error state applied by setError; the shake is restarted only when the requested state
     * differs from this.
     */
    private boolean hasError;

    /**
     * When set, typed slots draw their character and removed slots go straight to an outline;
     * otherwise filled dots fade in and out.
     */
    private boolean showPassword;

    /**
     * Text length seen at the last handled change; applyCircleTypes reads it as the old length, so
     * it must be updated only after updateCircle runs.
     */
    private int textLength;

    /**
     * Hold the last values passed to setMeasuredDimension.
     */
    private int measuredWidth;

    private int measuredHeight;

    /**
     * Number of circles and maximum text length; it changes only through setPinType, which
     * rebuilds everything that depends on it.
     */
    private int pinLength = PIN_COUNT_SIX;

    private PinType pinType = PinType.PIN_TYPE_SIX;

    private InputMethodManager inputMethodManager;

    /**
     * One PinCircle per slot, ordered left to right, and each circle is linked to the one before
     * it.
     */
    private List<PinCircle> circles;

    /**
     * Caller's touch listener, run after the internal touch handling instead of being registered
     * with the superclass.
     */
    private View.OnTouchListener touchListener;

    private PinEnteredListener pinEnteredListener;

    /**
     * Caller's editor action listener, which onEditorAction calls only once the PIN is complete.
     */
    private TextView.OnEditorActionListener editorActionListener;

    /**
     * Kept so setInputEnabled(true) can put back the same length filter after the blocking one.
     */
    private InputFilter[] maxLengthFilters;

    // Rejects every input while the entered pin is being delivered
    private InputFilter[] blockingFilters = {new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            return "";
        }
    }};

    public HnPinEditText(Context context) {
        this(context, null);
    }

    public HnPinEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnPinEditTextStyle);
    }

    /**
     * The context is wrapped with the widget theme before super runs, and initAttributes reads
     * from the wrapped context, so theme defaults resolve the same way in both.
     */
    public HnPinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapWithTheme(context, defStyleAttr), attrs, defStyleAttr);
        initAttributes(super.getContext(), attrs, defStyleAttr);
    }

    /**
     * Converts sp to pixels with the current display metrics; for example, at an sp scale of 2, 20
     * sp gives 40 px.
     */
    private float spToPx(float sp) {
        return TypedValue.applyDimension(SP_UNIT, sp, getResources().getDisplayMetrics());
    }

    /**
     * Static accessors that expose private fields to the nested PinCircle and CircleSegment code.
     */
    public static float getLeftOffset(HnPinEditText instance) {
        return instance.leftOffset;
    }

    private static Context wrapWithTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwEditText);
    }

    /**
     * Needs frameIndex of at least 1. It marks the first frameIndex circles solid, then switches
     * the last of them to the error shake and redraws.
     */
    private void showFilledCircles(int frameIndex) {
        for (int i = 0; i < frameIndex; i++) {
            PinCircle.applyDrawType(circles.get(i), DrawType.DRAW_TYPE_SOLID_CIRCLE);
        }
        PinCircle.applyDrawType(circles.get(frameIndex - 1), DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE);
        invalidate();
    }

    /**
     * All dimensions must be read before initCircles and onMeasure use them, and recycle must come
     * after the last read.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HnPinEditText,
            defStyleAttr,
            0);
        boundOffset = array.getDimension(R.styleable.HnPinEditText_hnViewBoundOffset,
            DEFAULT_BOUND_OFFSET);
        circlePadding = array.getDimension(R.styleable.HnPinEditText_hnCirclePadding,
            DEFAULT_CIRCLE_PADDING);
        circleRadius = array.getDimension(R.styleable.HnPinEditText_hnCircleRadius,
            DEFAULT_CIRCLE_RADIUS);
        circleStroke = array.getDimension(R.styleable.HnPinEditText_hnCircleStroke,
            DEFAULT_CIRCLE_STROKE);
        pinViewHeight = array.getDimension(R.styleable.HnPinEditText_hnPinViewHeight,
            DEFAULT_PIN_VIEW_HEIGHT);
        leftOffset = array.getDimension(R.styleable.HnPinEditText_hnCircleLeftOffset,
            DEFAULT_LEFT_OFFSET);
        rightOffset = array.getDimension(R.styleable.HnPinEditText_hnCircleRightOffset,
            DEFAULT_RIGHT_OFFSET);
        circleColor = array.getColor(R.styleable.HnPinEditText_hnCircleColor, Color.BLACK);
        passwordSize = array.getDimension(R.styleable.HnPinEditText_hnPasswordSize,
            spToPx(DEFAULT_PASSWORD_SIZE));
        showPassword = array.getBoolean(R.styleable.HnPinEditText_hnIsShowPassword, false);

        // 从xml里获取属性后需要recycle
        array.recycle();

        // initCircles depends on the attribute values just read, and applyMaxLength uses the
        // current pinLength.
        initAccessibility();
        initCircles();
        applyMaxLength();
        initTouchListener();
        setDisableCopy();
    }

    /**
     * Skips indexes outside the list and null entries, so a drawing pass cannot fail on a shorter
     * circle list.
     */
    private void drawCircleAt(Canvas canvas, int i) {
        if (i >= 0 && i < circles.size() && circles.get(i) != null) {
            PinCircle.drawPin(circles.get(i), canvas);
        }
    }

    /**
     * Re-types only the slots between the old length (field textLength) and the new one. For
     * example, going from 3 to 2 gives slot 2 the removal type, going from 2 to 4 gives slots 2
     * and 3 the typing type, and equal lengths change nothing.
     */
    private void applyCircleTypes(DrawType notInputOrKeyErrorType, DrawType inputtingType, int length) {
        if (textLength > length) {
            for (int i = length; i < textLength; i++) {
                PinCircle.applyDrawType(circles.get(i), notInputOrKeyErrorType);
            }
        } else {
            for (int i = textLength; i < length; i++) {
                PinCircle.applyDrawType(circles.get(i), inputtingType);
            }
        }
    }

    /**
     * Every touch event focuses the view and requests the keyboard; null arguments are ignored and
     * return false.
     */
    private boolean handleTouchEvent(View view, MotionEvent event) {
        boolean pinResult = false;
        if (view == null || event == null) {
            return pinResult;
        }
        focus();
        final int action = event.getActionMasked();
        // At the end of a gesture the caret goes back to the end, so a tap can never place it in
        // the middle of the PIN.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE || action == MotionEvent.ACTION_UP) {
            int textLength = getText() == null ? 0 : getText().length();
            setSelection(textLength, textLength);
        }
        // The result is the caller's listener's answer, or false when none is set.
        if (touchListener != null) {
            pinResult = touchListener.onTouch(view, event);
        }
        return pinResult;
    }

    public static boolean handleTouch(HnPinEditText instance, View view, MotionEvent event) {
        return instance.handleTouchEvent(view, event);
    }

    public static float getRightOffset(HnPinEditText instance) {
        return instance.rightOffset;
    }

    public static int getCircleColor(HnPinEditText instance) {
        return instance.circleColor;
    }

    public static float getPasswordSize(HnPinEditText instance) {
        return instance.passwordSize;
    }

    public static float getCircleRadius(HnPinEditText instance) {
        return instance.circleRadius;
    }

    /**
     * textLength is zeroed before setText, so the resulting onTextChanged sees no length change
     * and skips updateCircle. Otherwise it would index old slots that a shorter circle list no
     * longer has.
     */
    private void resetState() {
        textLength = 0;
        hasError = false;
        setText(null);
    }

    public static List getCircles(HnPinEditText instance) {
        return instance.circles;
    }

    /**
     * Lays the circles out from left to right. With the default dimensions (bound 5, radius 6,
     * padding 24) the spacing is 36 and the centres are at x = 11, 47, 83 and so on.
     */
    private void initCircles() {
        float spacing = circlePadding + circleRadius * 2.0f;
        circleSpacing = spacing;
        circles = new ArrayList<>(pinLength);
        float circleStartX = boundOffset + circleRadius;
        // Passed as the circle's radius: the full radius minus half the stroke, so the centred
        // stroke's outer edge stays on circleRadius (6 - 0.75 = 5.25 with defaults).
        float circleStartY = circleRadius - circleStroke / 2.0f;
        for (int index = 0; index < pinLength; index++) {
            PinCircle circle = new PinCircle(circleStartX + spacing * index, circleStartY, circleStroke, index);
            circles.add(circle);
            // The first circle gets no predecessor, which marks it as the end of the error chain.
            PinCircle.setPreviousCircle(circle, (index > 0) ? circles.get(index - 1) : null);
        }
    }

    /**
     * Registered on the superclass directly, because the overridden setOnTouchListener only stores
     * the caller's listener.
     */
    private void initTouchListener() {
        super.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pinTouchView, MotionEvent pinTouchEvent) {
                return handleTouch(HnPinEditText.this, pinTouchView, pinTouchEvent);
            }
        });
    }

    public static void clearState(HnPinEditText instance) {
        instance.resetState();
    }

    public static PinEnteredListener getPinEnteredListener(HnPinEditText instance) {
        return instance.pinEnteredListener;
    }

    /**
     * A click from accessibility services focuses the field and shows the keyboard before the
     * default handling runs.
     */
    private void initAccessibility() {
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(final View accessibilityHost, final int action,
                final Bundle arguments) {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    focus();
                }
                return super.performAccessibilityAction(accessibilityHost, action, arguments);
            }
        });
    }

    /**
     * Replaces every filter with a single length limit of pinLength and keeps the array for later
     * restoring.
     */
    private void applyMaxLength() {
        maxLengthFilters = new InputFilter[]{new InputFilter.LengthFilter(pinLength)};
        setFilters(maxLengthFilters);
    }

    /**
     * super.draw is never called, so only the circles drawn by onDraw appear.
     */
    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas);
    }

    /** focus */
    public void focus() {
        requestFocus();

        // The input method service is fetched once and cached; showSoftInput is attempted only
        // when it is available.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this, 0);
        }
    }

    @Override
    public int getAutofillType() {
        // AUTOFILL_TYPE_NONE
        return 0;
    }

    /**
     * Each slot draws according to its own draw type; any pending animation is started or advanced
     * inside these calls.
     */
    @Override
    public void onDraw(Canvas canvas) {
        for (int index = 0; index < pinLength; index++) {
            drawCircleAt(canvas, index);
        }
    }

    /**
     * For done, next and enter actions, an incomplete PIN consumes the action by returning true. A
     * complete PIN, or a null text, is forwarded to the caller's listener, and false is returned
     * in that case.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionCode, KeyEvent event) {
        if ((actionCode == EditorInfo.IME_NULL) || (actionCode == EditorInfo.IME_ACTION_DONE) || (actionCode == EditorInfo.IME_ACTION_NEXT)) {
            CharSequence c = getText();
            if (c != null && c.length() < pinLength) {
                return true;
            }
            if (editorActionListener != null) {
                editorActionListener.onEditorAction(v, actionCode, event);
            }
        }

        return false;
    }

    /**
     * Width and height are capped by the content size, so the view may shrink below the default
     * size but never grows past what the circles need.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        final float radiusDoubled = getCircleRadius(this) * 2.0f;
        float boundRealOffset = pinViewHeight;
        // The height is at least one circle diameter; with defaults, pinViewHeight 12 and diameter
        // 12 give 12.
        if (pinViewHeight <= radiusDoubled) {
            boundRealOffset = radiusDoubled;
        }

        // 总宽度等于下面3部分宽度和：最左侧预留的距离 + 圆的总宽度 + 圆之间的间距
        int realWidth = (int)(boundOffset * 2.0f + ((pinLength - 1) * circleSpacing + radiusDoubled));
        // Shown characters need a height of at least the password text size.
        if (boundRealOffset < passwordSize && showPassword) {
            boundRealOffset = passwordSize;
        }

        measuredHeight = Math.min(measuredHeight, (int)boundRealOffset);
        measuredWidth = Math.min(measuredWidth, realWidth);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Returning true lets every pending draw go ahead.
     */
    @Override
    public boolean onPreDraw() {
        return true;
    }

    /**
     * Any selection other than a caret at the end is replaced by one. The setSelection call
     * re-enters this method, which then takes the first branch and passes through to super.
     */
    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        Editable text = getText();
        if (text != null) {
            int length = text.length();
            if (selStart == length && selEnd == length) {
                super.onSelectionChanged(selStart, selEnd);
                return;
            }
            setSelection(length, length);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * Runs only on length changes; a same-length replacement, or a clear after resetState, leaves
     * the circles as they are.
     */
    @Override
    public void onTextChanged(final CharSequence text, int start, int lengthBefore, int lengthAfter) {
        if (text == null || text.length() == textLength) {
            return;
        }
        updateCircle(text);
        textLength = text.length();

        // A full PIN blocks input until the posted task runs, so no further keystroke lands
        // between completion and the listener call. The listener is read again when the task runs.
        if (pinEnteredListener != null && text.length() == pinLength) {
            setInputEnabled(false);
            post(() -> {
                setInputEnabled(true);
                getPinEnteredListener(this).onPinEntered(text);
            });
        }
    }

    /**
     * Regaining window focus brings the keyboard back.
     */
    @Override
    public void onWindowFocusChanged(boolean windowFocused) {
        super.onWindowFocusChanged(windowFocused);
        if (windowFocused) {
            focus();
        }
    }

    /** reset */
    public void reset() {
        // Every circle's animations are cancelled and its type is set to outline before the
        // current text is checked.
        for (int i = 0; i < circles.size(); i++) {
            PinCircle.clearAnimations(circles.get(i));
        }
        Editable currentText = getText();
        int length = currentText == null ? 0 : currentText.length();
        if (length < 1) {
            return;
        }

        // Typed slots are first marked for removal, then showFilledCircles turns them solid and
        // gives the last one the error shake, before the text is cleared.
        for (int i = 0; i < length; i++) {
            PinCircle.applyDrawType(circles.get(i), DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE);
        }

        showFilledCircles(length);
        setText(null);
    }

    /**
     * Select-all clears the PIN rather than selecting the text.
     */
    @Override
    public void selectAll() {
        reset();
    }

    /**
     * Ignores the callback, so callers cannot install their own selection action mode.
     */
    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // do nothing
    }

    /** setDrawColor */
    public void setDrawColor(int drawColor) {
        // Redraws only when the colour actually changes.
        if (circleColor != drawColor) {
            this.circleColor = drawColor;
            invalidate();
        }
    }

    /** setError */
    public void setError(boolean shouldShowError) {
        // With no text there is nothing to mark, so the call returns.
        int inputLength = getText() == null ? 0 : getText().length();
        if (inputLength < 1) {
            return;
        }

        // The shake starts on the last typed circle and spreads left through the previous-circle
        // links.
        if (hasError != shouldShowError) {
            PinCircle.applyDrawType(circles.get(inputLength - 1), DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE);
            hasError = shouldShowError;
            invalidate();
        }

        // In show-password mode an error clears the field at once through reset, and hasError is
        // set back to false.
        if (shouldShowError && showPassword) {
            hasError = false;
            reset();
        }
    }

    /**
     * Switches between the stored length filter and the blocking filter, replacing any other
     * filters.
     */
    public void setInputEnabled(boolean enable) {
        setFilters(enable ? maxLengthFilters : blockingFilters);
    }

    /** setIsShowPassword */
    public void setIsShowPassword(boolean showPassword) {
        // Only the layout is refreshed, because the height depends on this flag; existing circles
        // keep their types until the next text change.
        this.showPassword = showPassword;
        requestLayout();
    }

    /**
     * This view is always the registered editor listener, so the length check in onEditorAction
     * runs before the caller's listener.
     */
    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        super.setOnEditorActionListener(this);
        editorActionListener = listener;
    }

    /**
     * Stores the listener only; handleTouchEvent calls it after its own work.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setPinEnteredListener(PinEnteredListener listener) {
        pinEnteredListener = listener;
    }

    /** setPinType */
    public void setPinType(PinType pinType) {
        // A null or unchanged type is ignored. Otherwise the filter, circles and text are rebuilt
        // for the new length, then layout and drawing are refreshed.
        if (this.pinType == pinType || pinType == null) {
            return;
        }
        this.pinType = pinType;
        switch (pinType) {
            case PIN_TYPE_SIX:
                pinLength = PIN_COUNT_SIX;
                break;
            case PIN_TYPE_FOUR:
                pinLength = PIN_COUNT_FOUR;
                break;
            case PIN_TYPE_EIGHT:
                pinLength = PIN_COUNT_EIGHT;
                break;
            default:
                break;
        }
        applyMaxLength();
        initCircles();
        resetState();
        requestLayout();
        invalidate();
    }

    /**
     * Compares the new length with the field textLength, which onTextChanged has not updated yet,
     * so applyCircleTypes sees the old and new lengths.
     */
    public void updateCircle(CharSequence updatedText) {
        if (updatedText == null) {
            return;
        }
        int textLength = updatedText.length();

        // Removed slots either go straight to an outline or fade out; new slots either show their
        // character or fade in.
        DrawType notInputOrKeyErrorType = showPassword ? DrawType.DRAW_TYPE_STROKE_CIRCLE : DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE;
        DrawType inputtingType = showPassword ? DrawType.DRAW_TYPE_NUMBER : DrawType.DRAW_TYPE_APPEAR_CIRCLE;
        applyCircleTypes(notInputOrKeyErrorType, inputtingType, textLength);

        invalidate();
    }

    /** PinEnteredListener */
    public interface PinEnteredListener {
        /**
         * onEntered
         * @param text Text
         */
        void onPinEntered(CharSequence text);
    }

    /** PinType */
    public enum PinType {
        /**
         * 四个输入框
         */
        PIN_TYPE_FOUR,

        /**
         * 六个输入框
         */
        PIN_TYPE_SIX,

        /**
         * 八个输入框
         */
        PIN_TYPE_EIGHT
    }

    /** Pincircle */
    public class PinCircle {
        /**
         * The error animation runs over SEGMENT_COUNT * STEP_SIZE = 150 integer frames, 50 per
         * segment.
         */
        private static final int SEGMENT_COUNT = 3;

        private static final int STEP_SIZE = 50;

        private static final int MAX_ALPHA = 255;

        /**
         * Control points of the cubic Bézier easing that all three animators use.
         */
        private static final float BEZIER_X1 = 0.2f;

        private static final float BEZIER_Y1 = 0.5f;

        private static final float BEZIER_X2 = 0.8f;

        private static final float BEZIER_Y2 = 0.5f;

        /**
         * Animator durations in milliseconds.
         */
        private static final int APPEAR_DURATION = 50;

        private static final int REMOVE_DURATION = 50;

        private static final int ERROR_DURATION = 150;

        private static final int DISAPPEAR_DURATION = 150;

        /**
         * Slot position, also the index of the character that drawNumber reads from the text.
         */
        private int index;

        /**
         * Centre x of the circle before any shake offset.
         */
        private float startX;

        private Paint paint = new Paint();

        /**
         * Radius actually drawn, which initCircles sets to circleRadius minus half the stroke.
         */
        private float radius;

        private float strokeWidth;

        /**
         * Current error-animation frame from 0 to 150; it selects the segment and the position
         * inside it.
         */
        private int animFrame;

        /**
         * Removal animation value, going from 1 to 0, used as the fill alpha fraction.
         */
        private float removeProgress;

        /**
         * Appear animation value, going from 0 to 1, used as the fill alpha fraction.
         */
        private float appearProgress;

        private ValueAnimator appearAnimator;

        private ValueAnimator errorAnimator;

        private ValueAnimator removeAnimator;

        /**
         * True from the start of this circle's error animation until it ends; it stops the
         * neighbour from being marked a second time.
         */
        private boolean errorActive;

        private DrawType drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;

        /**
         * The three phases of the shake: 0 to leftOffset, leftOffset to rightOffset, and
         * rightOffset back to 0.
         */
        private CircleSegment[] segments = new CircleSegment[SEGMENT_COUNT];

        /**
         * Neighbour to the left, or null for the first circle, which ends the error chain.
         */
        private PinCircle previousCircle;

        private Interpolator appearInterpolator;

        private Interpolator errorInterpolator;

        private Interpolator removeInterpolator;

        /**
         * Each update stores the progress and redraws the whole view, because all circles draw in
         * the parent's onDraw.
         */
        private ValueAnimator.AnimatorUpdateListener appearUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                appearProgress = (float)animation.getAnimatedValue();
                invalidate();
            }
        };

        private AnimatorListenerAdapter appearEndListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The type settles to solid only if nothing changed it during the animation;
                // clearing the field lets a later draw start a new animator.
                if (drawType == DrawType.DRAW_TYPE_APPEAR_CIRCLE) {
                    drawType = DrawType.DRAW_TYPE_SOLID_CIRCLE;
                }
                appearAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // do nothing
            }
        };

        private ValueAnimator.AnimatorUpdateListener errorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFrame = (int)animation.getAnimatedValue();
                // Once this circle reaches the second segment (frame 50), the neighbour is marked
                // to shake, so each circle starts a third of the way into the one to its right.
                if (animFrame >= STEP_SIZE && previousCircle != null && !previousCircle.isErrorActive()) {
                    markErrorDisappearOf(previousCircle);
                }
                invalidate();
            }
        };

        private AnimatorListenerAdapter errorEndListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (drawType == DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE) {
                    drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
                }
                errorActive = false;
                errorAnimator = null;
                // Only the first circle, the last one in the chain, triggers the full reset of
                // circles and text.
                if (previousCircle == null) {
                    resetCircleChain(PinCircle.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // do nothing
            }
        };

        private ValueAnimator.AnimatorUpdateListener removeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                removeProgress = (float)animation.getAnimatedValue();
                invalidate();
            }
        };

        private AnimatorListenerAdapter removeEndListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Settles to an outline unless the type changed, and clears the field so the next
                // removal starts a fresh animator.
                if (drawType == DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE) {
                    drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
                }
                removeAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // do nothing
            }
        };

        public PinCircle(float startX, float radius, float strokeWidth, int index) {
            this.index = index;
            this.startX = startX;
            this.radius = radius;
            this.strokeWidth = strokeWidth;
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            appearInterpolator = new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1, BEZIER_X2, BEZIER_Y2);
            errorInterpolator = new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1, BEZIER_X2, BEZIER_Y2);
            removeInterpolator = new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1, BEZIER_X2, BEZIER_Y2);
            // Segments are built from the offsets read in initAttributes, so circles must be
            // created after those are set.
            segments[0] = new CircleSegment(0.0f, getLeftOffset(HnPinEditText.this));
            segments[1] = new CircleSegment(getLeftOffset(HnPinEditText.this), getRightOffset(HnPinEditText.this));
            segments[2] = new CircleSegment(getRightOffset(HnPinEditText.this), 0.0f);
        }

        /**
         * Static setters assign the field and return the value, so they can be used in
         * expressions.
         */
        public static float setRemoveProgress(PinCircle pinCircle, float animatedValue) {
            pinCircle.removeProgress = animatedValue;
            return animatedValue;
        }

        /**
         * Clamps the frame to 149 before dividing, so frame 150 still maps to segment 2 rather
         * than 3; frame 75 maps to segment 1.
         */
        private int toSegmentIndex(final int animFrame) {
            final int adjustedAnimFrame = (animFrame >= (SEGMENT_COUNT * STEP_SIZE)) ? ((SEGMENT_COUNT * STEP_SIZE) - 1) : animFrame;
            return (adjustedAnimFrame / STEP_SIZE);
        }

        public static int setAnimFrame(PinCircle pinCircle, int animatedValue) {
            pinCircle.animFrame = animatedValue;
            return animatedValue;
        }

        public static ValueAnimator setErrorAnimator(PinCircle pinCircle, ValueAnimator errorAnimator) {
            pinCircle.errorAnimator = errorAnimator;
            return errorAnimator;
        }

        public static PinCircle getPreviousCircle(PinCircle pinCircle) {
            return pinCircle.previousCircle;
        }

        /**
         * Starts at index 1 because the first circle, whose end listener calls this, has already
         * set itself back to an outline. Then it clears the text and the error state.
         */
        private void resetCircles() {
            for (int i = 1; i < getCircles(HnPinEditText.this).size(); i++) {
                PinCircle ithCircle = (PinCircle)getCircles(HnPinEditText.this).get(i);
                ithCircle.resetAnimations();
            }
            clearState(HnPinEditText.this);
        }

        private void cancelAnimator(Animator anim) {
            if (anim != null) {
                anim.cancel();
            }
        }

        /**
         * The first draw cancels the other animators, draws an empty ring and starts the fade-in.
         * Later draws add a fill at progressĂ—255, for example 0.5 gives alpha 127.
         */
        private void drawAppear(Canvas canvas) {
            if (appearAnimator != null) {
                float alpha = appearProgress * MAX_ALPHA;
                drawCircleShape(canvas, true, 0.0f);
                drawCircleAlpha(canvas, alpha, 0.0f);
                return;
            }
            // Cancelling stops the other animators' updates, and their cancel callbacks do
            // nothing.
            cancelAnimator(errorAnimator);
            cancelAnimator(removeAnimator);
            drawCircleShape(canvas, true, 0.0f);
            appearAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            appearAnimator.addUpdateListener(appearUpdateListener);
            appearAnimator.addListener(appearEndListener);
            appearAnimator.setDuration(APPEAR_DURATION);
            appearAnimator.setInterpolator(appearInterpolator);
            appearAnimator.start();
        }

        /**
         * Fills a disc inset by one stroke width at the given alpha. It relies on the colour set
         * by the drawCircleShape call made just before it.
         */
        private void drawCircleAlpha(Canvas canvas, float alpha, float originalXOffset) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha((int)alpha);
            float pinRealRadius = radius - strokeWidth;
            canvas.drawCircle(startX + originalXOffset, getHeight() / 2,
                pinRealRadius, paint);
        }

        /**
         * Resets alpha to full before setting the colour, and centres vertically on half the view
         * height using integer division.
         */
        private void drawCircleShape(Canvas canvas, boolean isStroke, float originalXOffset) {
            paint.setAlpha(MAX_ALPHA);
            paint.setStyle(isStroke ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(getCircleColor(HnPinEditText.this));
            canvas.drawCircle(startX + originalXOffset, getHeight() / 2,
                radius, paint);
        }

        private void setDrawType(DrawType drawType) {
            this.drawType = drawType;
        }

        public static void drawPin(PinCircle pinCircle, Canvas canvas) {
            pinCircle.drawByType(canvas);
        }

        public static void applyDrawType(PinCircle pinCircle, DrawType drawType) {
            pinCircle.setDrawType(drawType);
        }

        public static void setPreviousCircle(PinCircle pinCircle, PinCircle previousCircle) {
            pinCircle.setPrevious(previousCircle);
        }

        public static boolean setErrorActive(PinCircle pinCircle, boolean errorActive) {
            pinCircle.errorActive = errorActive;
            return errorActive;
        }

        public static float setAppearProgress(PinCircle pinCircle, float animatedValue) {
            pinCircle.appearProgress = animatedValue;
            return animatedValue;
        }

        public static ValueAnimator setRemoveAnimator(PinCircle pinCircle, ValueAnimator removeAnimator) {
            pinCircle.removeAnimator = removeAnimator;
            return removeAnimator;
        }

        public static DrawType setDrawTypeOf(PinCircle pinCircle, DrawType drawType) {
            pinCircle.drawType = drawType;
            return drawType;
        }

        /**
         * Outline and solid types draw a single static circle; every other type hands off to its
         * own routine, which may start an animation.
         */
        private void drawByType(Canvas canvas) {
            boolean isStroke = false;
            switch (drawType) {
                case DRAW_TYPE_STROKE_CIRCLE:
                    isStroke = true;
                    break;
                case DRAW_TYPE_SOLID_CIRCLE:
                    isStroke = false;
                    break;
                case DRAW_TYPE_APPEAR_CIRCLE:
                    drawAppear(canvas);
                    return;
                case DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE:
                    drawErrorDisappear(canvas);
                    return;
                case DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE:
                    drawRemoveDisappear(canvas);
                    return;
                case DRAW_TYPE_NUMBER:
                    drawNumber(canvas);
                    return;
                default:
                    HnLogger.warning(TAG, "drawCircle do nothing");
                    return;
            }
            drawCircleShape(canvas, isStroke, 0.0f);
        }

        private boolean isErrorActive() {
            return errorActive;
        }

        public static boolean isErrorActiveOf(PinCircle pinCircle) {
            return pinCircle.isErrorActive();
        }

        public static ValueAnimator setAppearAnimator(PinCircle pinCircle, ValueAnimator appearAnimator) {
            pinCircle.appearAnimator = appearAnimator;
            return appearAnimator;
        }

        /**
         * Cancels all three animators and returns the circle to an outline; the cancel callbacks
         * are empty, so the end listeners' type changes do not run.
         */
        private void resetAnimations() {
            cancelAnimator(appearAnimator);
            cancelAnimator(errorAnimator);
            cancelAnimator(removeAnimator);
            drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
        }

        /**
         * Draws the character at this slot's index, left-aligned at one radius left of centre,
         * with its baseline one radius below the vertical middle. The text must be longer than
         * index.
         */
        private void drawNumber(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setTextSize(getPasswordSize(HnPinEditText.this));
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(getCircleColor(HnPinEditText.this));
            paint.setStyle(Paint.Style.FILL);
            String kw = String.valueOf(getText().charAt(index));
            canvas.drawText(kw, startX - getCircleRadius(HnPinEditText.this),
                (getHeight() / 2)
                    + getCircleRadius(HnPinEditText.this),
                paint);
        }

        public static void markErrorDisappearOf(PinCircle pinCircle) {
            pinCircle.markErrorDisappear();
        }

        private void markErrorDisappear() {
            drawType = DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE;
        }

        /**
         * While the animator runs, the circle is drawn at the segment's offset, and the fill shows
         * only in the first segment. For example, at frame 75 with default offsets the position is
         * -5 + 7.5 * 25/50 = -1.25 px.
         */
        private void drawErrorDisappear(Canvas canvas) {
            if (errorAnimator != null) {
                int index = toSegmentIndex(animFrame);
                if (segments != null && index >= 0 && index < segments.length) {
                    CircleSegment currentSegment = segments[index];
                    float xOffsetNow = CircleSegment.getSegmentPosition(currentSegment, animFrame);
                    float alphaNow = CircleSegment.getSegmentAlpha(currentSegment, animFrame);
                    drawCircleShape(canvas, true, xOffsetNow);
                    drawCircleAlpha(canvas, alphaNow, xOffsetNow);
                }
                return;
            }
            cancelAnimator(appearAnimator);
            cancelAnimator(removeAnimator);
            // The first frame shows a solid circle while the animator is created.
            drawCircleShape(canvas, false, 0.0f);
            errorAnimator = ValueAnimator.ofInt(0, (SEGMENT_COUNT * STEP_SIZE));
            errorAnimator.addUpdateListener(errorUpdateListener);
            errorAnimator.addListener(errorEndListener);
            errorAnimator.setDuration(ERROR_DURATION);
            errorAnimator.setInterpolator(errorInterpolator);
            errorAnimator.start();
            // Set after starting, so the left neighbour sees this circle as active from its first
            // update on.
            errorActive = true;
        }

        public static void resetCircleChain(PinCircle pinCircle) {
            pinCircle.resetCircles();
        }

        /**
         * Mirrors drawAppear: the first draw shows a solid disc and starts a 1-to-0 fade, and
         * later draws show a ring whose fill fades out.
         */
        private void drawRemoveDisappear(Canvas canvas) {
            if (removeAnimator != null) {
                float alpha = removeProgress * MAX_ALPHA;
                drawCircleShape(canvas, true, 0.0f);
                drawCircleAlpha(canvas, alpha, 0.0f);
                return;
            }
            cancelAnimator(errorAnimator);
            cancelAnimator(appearAnimator);
            drawCircleShape(canvas, false, 0.0f);
            removeAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            removeAnimator.addUpdateListener(removeUpdateListener);
            removeAnimator.addListener(removeEndListener);
            removeAnimator.setDuration(REMOVE_DURATION);
            removeAnimator.setInterpolator(removeInterpolator);
            removeAnimator.start();
        }

        public static void clearAnimations(PinCircle pinCircle) {
            pinCircle.resetAnimations();
        }

        public static DrawType getDrawType(PinCircle pinCircle) {
            return pinCircle.drawType;
        }

        public static int getAnimFrame(PinCircle pinCircle) {
            return pinCircle.animFrame;
        }

        private void setPrevious(PinCircle previousCircle) {
            this.previousCircle = previousCircle;
        }

        @Override
        public String toString() {
            return "mLocalStartX:" + startX + ", mLocalRadius:" + radius + ",mLocalStrokeWidth:"
                + strokeWidth;
        }

        /** CircleSegment */
        public class CircleSegment {
            /**
             * start and end are x offsets relative to the circle centre; span is their difference.
             */
            private float start;

            private float end;

            private float span;

            private float alpha = MAX_ALPHA;

            public CircleSegment(float start, float end) {
                this.start = start;
                this.end = end;
                this.span = end - start;
            }

            /**
             * Full alpha before frame 50, zero afterwards. Only the first segment shows the fill;
             * after that the moving ring alone is drawn.
             */
            private float alphaAt(int animFrame) {
                alpha = (animFrame < STEP_SIZE) ? MAX_ALPHA : 0;
                return alpha;
            }

            public static float getSegmentPosition(CircleSegment instance, int animFrame) {
                return instance.positionAt(animFrame);
            }

            /**
             * Interpolates linearly within the segment using the frame modulo 50. Frame 150 gives
             * a local frame of 0, which returns the segment's start.
             */
            private float positionAt(int animFrame) {
                int localFrame = animFrame % STEP_SIZE;
                return start + span * localFrame / ((float)STEP_SIZE);
            }

            public static float getSegmentAlpha(CircleSegment instance, int animFrame) {
                return instance.alphaAt(animFrame);
            }
        }
    }
}
