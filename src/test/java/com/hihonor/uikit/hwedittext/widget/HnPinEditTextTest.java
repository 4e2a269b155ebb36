/*
 * Tests for a six-digit PIN field placed in a 720 by 160 frame. Its entered listener appends every
 * reported string to a list. The tests type one character at a time and check that the field
 * accepts no more characters than the PIN type allows, and that the listener is called once, when
 * the field becomes full. Deletion and an error animation are driven by drawing frames, and the
 * error animation must clear the field. Switching to the four-digit type shortens the limit.
 */
package com.hihonor.uikit.hwedittext.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HnPinEditTextTest {
    private HnPinEditText pin;
    /**
     * Records each listener call in order, so its size is the number of completed entries.
     */
    private final List<String> entered = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        pin = new HnPinEditText(activity);
        root.addView(pin, new FrameLayout.LayoutParams(720, 160));
        activity.setContentView(root);
        pin.setPinType(HnPinEditText.PinType.PIN_TYPE_SIX);
        pin.setPinEnteredListener(text -> entered.add(text.toString()));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Appends digits one by one, as separate keystrokes would, so the field's length limit applies
     * to each character.
     */
    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            pin.append(String.valueOf(c));
        }
    }

    /** Draws the field frame by frame, as the screen would, while its animations run. */
    private void drawFor(long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 160, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            pin.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void sixDigitsCallTheListenerOnceAndBlockMoreInputUntilThen() {
        type("12345");
        ShadowLooper.idleMainLooper();
        assertEquals(0, entered.size());

        // The seventh digit must be refused, leaving exactly six.
        type("67");
        assertEquals("123456", pin.getText().toString());
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("123456"), entered);
    }

    @Test
    public void deletingRemovesTheLastDigit() {
        type("1234");
        // delete(3, 4) removes the character at index 3, the "4", just as a backspace at the end
        // would.
        pin.getText().delete(3, 4);
        drawFor(500);

        assertEquals("123", pin.getText().toString());
        assertEquals(0, entered.size());
    }

    @Test
    public void errorShakesThenClearsTheField() {
        type("123456");
        ShadowLooper.idleMainLooper();

        // Raising the error does not clear the text immediately; the field is emptied only after
        // the error animation has been drawn through.
        pin.setError(true);
        ShadowLooper.idleMainLooper();
        assertEquals("123456", pin.getText().toString());
        drawFor(3000);

        assertEquals("", pin.getText().toString());
    }

    @Test
    public void errorOnAnEmptyFieldDoesNothingAndOtherTypesChangeTheLength() {
        // An error on an empty field must leave it empty and must not call the listener.
        pin.setError(true);
        drawFor(500);
        assertEquals("", pin.getText().toString());

        // Under the four-digit type, typing "98765" keeps "9876", drops the fifth digit, and
        // reports "9876" once.
        pin.setPinType(HnPinEditText.PinType.PIN_TYPE_FOUR);
        type("98765");
        assertEquals("9876", pin.getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("9876"), entered);
    }
}
