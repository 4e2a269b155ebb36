/*
 * Tests for HwDialogFragmentX, using ConfirmDialog, a subclass that builds an AlertDialog around a
 * HnDialogDynamicLinearLayout body. They check three things. An anchored dialog's window is placed
 * at the anchor's screen location plus the given offsets, with TOP and START gravity. A dialog
 * without an anchor stays centred. A fragment that has had disableStart called builds its dialog
 * but keeps it hidden until enableStart is called.
 */
package com.hihonor.uikit.hwdialogpattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HwDialogFragmentXTest {
    /** A caller's dialog: an AlertDialog whose body is one of the kit's dynamic layouts. */
    public static class ConfirmDialog extends HwDialogFragmentX {
        /**
         * Kept after onCreateDialog so that the tests can read the body's measured height and
         * visibility once the dialog is showing.
         */
        HnDialogDynamicLinearLayout body;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            body = new HnDialogDynamicLinearLayout(requireContext());
            // This 120 px minimum is the value the first test expects the body to be measured at
            // or above.
            body.setMinimumHeight(120);
            TextView text = new TextView(requireContext());
            text.setText("Sign in on the new phone?");
            body.addView(text);
            return new AlertDialog.Builder(requireContext()).setTitle("Confirm").setView(body).create();
        }
    }

    @Test
    public void anchoredDialogShowsAndCanBeHeldBackUntilEnabled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);

        ConfirmDialog shown = new ConfirmDialog();
        shown.setActivity(activity);
        // Anchors the dialog to the button with an x offset of 0 and a y offset of 16.
        shown.setAnchorView(anchor, 0, 16);
        shown.show(activity.getSupportFragmentManager(), "shown");
        ShadowLooper.idleMainLooper();

        assertTrue(shown.getDialog() instanceof AlertDialog);
        assertTrue(shown.getDialog().isShowing());
        assertTrue(shown.body.getMeasuredHeight() >= 120);
        assertEquals(View.VISIBLE, shown.body.getVisibility());
        shown.dismiss();
        ShadowLooper.idleMainLooper();

        ConfirmDialog held = new ConfirmDialog();
        held.setActivity(activity);
        // disableStart is called before show, so the fragment still creates its dialog (getDialog
        // is not null below) but leaves it hidden.
        held.disableStart();
        held.show(activity.getSupportFragmentManager(), "held");
        ShadowLooper.idleMainLooper();
        assertFalse(held.getDialog().isShowing());

        // Once enableStart runs and the looper drains, the dialog that was already created becomes
        // visible without another show call.
        held.enableStart();
        ShadowLooper.idleMainLooper();
        assertTrue(held.getDialog().isShowing());
    }

    @Test
    public void anchoredDialogIsPlacedAtItsAnchorAndAnUnanchoredOneStaysCentred() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        // A 100 by 300 spacer above the button pushes the button at least 300 px down the screen,
        // and the assertion below confirms this before the dialog is placed.
        column.addView(new View(activity), new LinearLayout.LayoutParams(100, 300));
        Button anchor = new Button(activity);
        column.addView(anchor);
        activity.setContentView(column);
        ShadowLooper.idleMainLooper();
        int[] place = new int[2];
        anchor.getLocationOnScreen(place);
        assertTrue(place[1] >= 300);

        ConfirmDialog anchored = new ConfirmDialog();
        // With offsets 24 and 48, an anchor at screen (x, y) should put the window at (x + 24, y +
        // 48). For example, an anchor at (0, 300) gives a window at (24, 348).
        anchored.setAnchorView(anchor, 24, 48);
        anchored.show(activity.getSupportFragmentManager(), "anchored");
        ShadowLooper.idleMainLooper();
        WindowManager.LayoutParams window = anchored.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.TOP | Gravity.START, window.gravity);
        assertEquals(place[0] + 24, window.x);
        assertEquals(place[1] + 48, window.y);

        // No anchor is set, so the window keeps centre gravity and a y of 0.
        ConfirmDialog centred = new ConfirmDialog();
        centred.show(activity.getSupportFragmentManager(), "centred");
        ShadowLooper.idleMainLooper();
        window = centred.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.CENTER, window.gravity);
        assertEquals(0, window.y);
    }
}
