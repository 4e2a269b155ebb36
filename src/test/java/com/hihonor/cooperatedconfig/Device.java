/*
 * Plays the system's part for one app under Robolectric. Activities the app starts are launched
 * with Robolectric controllers and kept as Entry records on a stack, top first. pump keeps idling
 * the main looper and draining Robolectric's records of started activities, started services and
 * finishing activities until a round changes nothing. When an activity finishes, its result goes
 * to the activity below it, or into result if none is left. screen renders the top activity, its
 * fragments and dialogs as text and saves bitmaps as PNG files. tap and back act on that same view
 * of the screen and then pump.
 */
package com.hihonor.cooperatedconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The system's part of one phone under Robolectric: starts the activities and services that the app
 * starts, hands results back to the activity that asked for them, and shows what is on screen.
 */
public final class Device {
    /**
     * One launched activity with the intent and request code it came with; code -1 marks a plain
     * start whose result is never delivered.
     */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Application app;
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final File images;
    /**
     * Keys made of pixel hash plus file name, so that each picture is written only once per name.
     */
    private final java.util.Set<String> saved = new java.util.HashSet<>();
    /** The activities started that the app does not hold (another app's), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** The result code of the first activity once it finished; null while it runs. */
    public Integer result;

    public Device(Application app, File images) {
        this.app = app;
        this.images = images;
    }

    /** Starts the activity as the caller app does, for a result. */
    public Activity start(Intent intent) {
        // Request code 1, so the first activity's result is still recorded by finishTop.
        launch(intent, 1);
        return top();
    }

    public Activity top() {
        Entry entry = stack.peek();
        return entry == null ? null : entry.controller.get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) {
        // Implicit intents have no component, so they are only recorded in outside and printed.
        if (intent.getComponent() == null) {
            System.out.println("started outside the app: " + intent);
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // In singleTask mode, an open instance of the same class anywhere on the stack gets
            // the intent through newIntent. The stack is left as it is, and no new instance is
            // made.
            int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            for (Entry open : stack) {
                if (mode == ActivityInfo.LAUNCH_SINGLE_TASK && type.isInstance(open.controller.get())) {
                    open.controller.newIntent(intent);
                    return;
                }
            }
            Activity below = top();
            if (below != null) {
                // The activity below loses focus before the new one is set up.
                below.onWindowFocusChanged(false);
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.push(new Entry(controller, intent, requestCode));
            // Called by hand, so code that waits for the enter animation runs.
            controller.get().onEnterAnimationComplete();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            // A class that cannot be loaded, or an activity missing from the manifest, is printed
            // and dropped.
            System.out.println("no activity for " + intent);
        }
    }

    /** Runs what is due on the main looper and what the app started or finished since. */
    public void pump() {
        // At most 10 rounds; it returns as soon as a round starts, launches or finishes nothing.
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent plain;
            // Robolectric keeps each started activity in two lists: one is read, the other drained along.
            while (stack.isEmpty() && (plain = shadowOf(app).getNextStartedActivity()) != null) {
                launch(plain, -1);
                if (!stack.isEmpty()) {
                    shadowOf(top()).getNextStartedActivityForResult();
                }
                changed = true;
            }
            ShadowActivity.IntentForResult started;
            while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                launch(started.intent, started.requestCode);
                changed = true;
            }
            Intent service;
            // Each started service is created and started with start id 1; the controller is not
            // kept.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
                changed = true;
            }
            // Finishing activities are popped one by one from the top, so a chain of finishes
            // unwinds within the same round.
            while (!stack.isEmpty() && top().isFinishing()) {
                finishTop();
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("service outside the app: " + intent);
            return;
        }
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("no service for " + intent);
        }
    }

    /**
     * The result code and data are read before the controller is destroyed. With no caller left,
     * the code goes into result. Otherwise it is delivered when the request code is 0 or more, and
     * the caller regains focus in either case. For example, an activity launched for result with
     * code 1 hands its result to the activity below through receiveResult.
     */
    private void finishTop() {
        Entry entry = stack.pop();
        Activity activity = entry.controller.get();
        int code = shadowOf(activity).getResultCode();
        Intent data = shadowOf(activity).getResultIntent();
        entry.controller.pause().stop().destroy();
        Activity caller = top();
        if (caller == null) {
            result = code;
        } else {
            if (entry.requestCode >= 0) {
                shadowOf(caller).receiveResult(entry.intent, code, data);
            }
            caller.onWindowFocusChanged(true);
        }
    }

    /** The shown dialogs of the top activity, the topmost last. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // Dialog contexts may be wrapped, so they are unwrapped down to the activity for the
            // comparison with top.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && context == top()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /**
     * Depth first: each added fragment comes before its added child fragments, and fragments not
     * added are left out with their children.
     */
    private static List<Fragment> fragments(List<Fragment> list) {
        List<Fragment> all = new ArrayList<>();
        for (Fragment fragment : list) {
            if (fragment.isAdded()) {
                all.add(fragment);
                all.addAll(fragments(fragment.getChildFragmentManager().getFragments()));
            }
        }
        return all;
    }

    /** The activity, its shown fragments, and each visible text, button and image. */
    public String screen() {
        Activity activity = top();
        if (activity == null) {
            return "(no screen)";
        }
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : fragments(((FragmentActivity) activity).getSupportFragmentManager().getFragments())) {
                // Library fragments under androidx are left out of the title line.
                if (!fragment.getClass().getName().startsWith("androidx.")) {
                    out.append(" / ").append(fragment.getClass().getSimpleName());
                }
            }
        }
        out.append('\n');
        describe(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : dialogs()) {
            out.append("  -- dialog\n");
            describe(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Buttons show as [text] and are marked when disabled; other non-empty TextViews show
            // as plain text.
            out.append(view instanceof Button ? "  button: [" + text + "]" + (view.isEnabled() ? "" : " (disabled)") : "  text: " + text).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable drawable = ((ImageView) view).getDrawable();
            out.append("  image: ").append(drawable.getIntrinsicWidth()).append('x').append(drawable.getIntrinsicHeight());
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                out.append(" ").append(save(((BitmapDrawable) drawable).getBitmap(), view));
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Saves the picture as a PNG named by its view's id (by its content when the view has none). */
    private String save(Bitmap bitmap, View view) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The file is named by the view's resource entry name, or by the hex hash of its pixels
        // when the view has no id.
        String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId())
                : "image-" + Integer.toHexString(java.util.Arrays.hashCode(pixels));
        File file = new File(images, name + ".png");
        // Same pixels under the same name are written only once; a picture that changes under the
        // same name overwrites the file.
        if (!saved.contains(Integer.toHexString(java.util.Arrays.hashCode(pixels)) + name)) {
            saved.add(Integer.toHexString(java.util.Arrays.hashCode(pixels)) + name);
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, width, height, pixels, 0, width);
            try {
                images.mkdirs();
                ImageIO.write(image, "png", file);
            } catch (IOException e) {
                // On a write failure the text says so instead of giving a path.
                return "(not saved: " + e + ")";
            }
        }
        return file.getPath();
    }

    /** Clicks the visible view that shows the text, in the topmost dialog first. */
    public boolean tap(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            // Each dialog is inserted at the front, which reverses them, so the topmost dialog is
            // searched first and the activity window last.
            roots.add(0, dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        // Within each root, a view with matching text wins over a matching link, and the next root
        // is tried only when neither is found.
        for (View root : roots) {
            View view = find(root, text);
            if (view != null) {
                view.performClick();
                pump();
                return true;
            }
            if (clickSpan(root, text)) {
                pump();
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is matched after trimming and ignoring case, and the first match in depth-first
        // order wins, even if it is a TextView with no click handler.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equalsIgnoreCase(text.trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the link (a clickable span) that covers the text inside a visible text. */
    private static boolean clickSpan(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned spanned = (Spanned) ((TextView) view).getText();
            for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                // The text under the span is compared the same way as in find, and the first
                // matching span is clicked.
                if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim().equalsIgnoreCase(text.trim())) {
                    span.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickSpan(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The back key, to the topmost dialog or else to the activity. */
    public void back() {
        List<Dialog> dialogs = dialogs();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (!dialogs.isEmpty()) {
            // The last dialog in the list is the topmost one.
            Dialog dialog = dialogs.get(dialogs.size() - 1);
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else if (top() != null) {
            top().dispatchKeyEvent(down);
            top().dispatchKeyEvent(up);
        }
        pump();
    }
}
