/*
 * Runs the scanning screen end to end. setUp gives each test a Host whose launcher
 * QrcodeDomainImpl.startScan launches through, and startScan() replays that launch into the real
 * screen. result() passes the screen's outcome back through the host, so domain.parseResult reads
 * it as a caller would. Pictures come from ScanPictures, either as the file that camera.image
 * names or as a PNG that ShadowMediaImages decodes for a gallery URI. The camera and engine work
 * on other threads while frames are paused, so await() alternates between running the main looper
 * and sleeping until its condition holds or 15 seconds pass.
 */
package com.hihonor.lensscan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import org.robolectric.RuntimeEnvironment;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.lens.LensServices;
import com.hihonor.lens.ShadowMediaImages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import qrcodedata.QrcodeDomainImpl;
import scan.ScanResult;

/**
 * The scanning screen started for a result the way QrcodeDomainImpl.startScan starts it, with the stand-in camera
 * seeing the picture that camera.image names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMediaImages.class)
public class TorveBexBaseActivityTest {
    private Application app;
    private Host host;
    private QrcodeDomainImpl domain;
    /**
     * The launch startScan made; result() needs its intent to route the answer to the host's
     * launcher.
     */
    private ShadowActivity.IntentForResult started;
    private ActivityController<TorveBexBaseActivity> controller;

    /**
     * startScan launches through an ActivityResultLauncher, so this minimal ComponentActivity owns
     * one and keeps the last ActivityResult it receives.
     */
    public static class Host extends ComponentActivity {
        ActivityResultLauncher<Intent> launcher;
        ActivityResult result;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The launcher must be registered before the activity reaches STARTED, so it is
            // created in onCreate rather than in the test.
            launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), r -> result = r);
        }
    }

    @Before
    public void setUp() {
        // The scan line and the markers animate for ever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        LensServices.install(app);
        // Cleared here as well as in tearDown, so each test sees only the picture it sets itself,
        // or none.
        System.clearProperty("camera.image");
        host = Robolectric.buildActivity(Host.class).setup().get();
        domain = new QrcodeDomainImpl(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("camera.image");
        // Screens that already went through destroy are skipped; all others are taken through
        // pause, stop and destroy.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private TorveBexBaseActivity startScan() {
        domain.startScan(host.launcher);
        // getNextStartedActivityForResult removes the entry it returns, so each startScan reads
        // its own launch.
        started = shadowOf(host).getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(TorveBexBaseActivity.class, started.intent).setup();
        return controller.get();
    }

    /** Runs the main looper (its clock too) while the camera and the engine work on their threads. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, because the looper's clock only moves when the test
        // moves it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass gives posted and delayed work 50 ms of looper time, and the 10 ms sleep
            // gives the background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The screen's result handed back to the host, as the caller reads it. */
    private ScanResult result(TorveBexBaseActivity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // receiveResult matches the started intent to deliver the code and data to the host's
        // launcher callback, which fills host.result.
        shadowOf(host).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        assertNotNull(host.result);
        return domain.parseResult(host.result);
    }

    @Test
    public void cameraScanReturnsTheCodeOfThePicture() throws Exception {
        // The camera sees one code, and the screen is expected to finish by itself with exactly
        // that text.
        System.setProperty("camera.image", ScanPictures.file(ScanPictures.codes("12345678b1a2c3d4")).getPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TorveBexBaseActivity activity = startScan();

        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ScanResult result = result(activity);
        assertTrue(result.success);
        assertEquals("12345678b1a2c3d4", result.content);
    }

    @Test
    public void twoCodesShowTwoMarkersAndTheTappedOneIsReturned() throws Exception {
        System.setProperty("camera.image", ScanPictures.file(ScanPictures.codes("left code", "right code")).getPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TorveBexBaseActivity activity = startScan();
        FrameLayout markers = activity.findViewById(R.id.flContainerView);

        // The test waits for the first markers, then expects both at once, so both codes come from
        // the same analysed frame.
        await(() -> markers.getChildCount() > 0);
        assertEquals(2, markers.getChildCount());
        // The right-hand marker is chosen by its x position rather than by its child index.
        View right = markers.getChildAt(0).getX() > markers.getChildAt(1).getX()
                ? markers.getChildAt(0) : markers.getChildAt(1);
        // Several codes wait for a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());

        right.performClick();

        // The tap finishes the screen at once, without idling the looper.
        assertTrue(activity.isFinishing());
        assertEquals("right code", result(activity).content);
    }

    @Test
    public void pictureWithoutCodeKeepsScanningAndBackCancels() throws Exception {
        // codes() with no texts gives a blank 200x200 picture.
        System.setProperty("camera.image", ScanPictures.file(ScanPictures.codes()).getPath());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TorveBexBaseActivity activity = startScan();
        // presenter.bitmap holds the frame last handed for analysis, so when its identity changes,
        // another frame was taken.
        await(() -> activity.presenter.bitmap != null);
        Object firstFrame = activity.presenter.bitmap;

        // Later frames are analysed too: the gate reopens after each empty result.
        await(() -> activity.presenter.bitmap != firstFrame);
        assertFalse(activity.isFinishing());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.flContainerView)).getChildCount());

        // Back finishes the screen with RESULT_CANCELED, which parseResult reads as success false
        // with null content.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ScanResult result = result(activity);
        assertFalse(result.success);
        assertNull(result.content);
    }

    @Test
    public void torchButtonSwitchesTheTorchAndScreenOffTurnsItOff() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        TorveBexBaseActivity activity = startScan();
        // The camera appears only after setup, so the test waits for it before pressing the torch.
        await(() -> activity.scanView.camera != null);
        View torch = activity.findViewById(R.id.flash);

        torch.performClick();
        // The camera info's torch state is 1 when on and 0 when off, and each click flips it.
        assertEquals(Integer.valueOf(1), activity.scanView.camera.getCameraInfo().getTorchState().getValue());
        torch.performClick();
        assertEquals(Integer.valueOf(0), activity.scanView.camera.getCameraInfo().getTorchState().getValue());

        // The torch is switched on again so the screen-off broadcast has something to turn off.
        torch.performClick();
        // SCREEN_OFF is the system's to send: it reaches the receivers registered for it.
        Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
        // Delivers the intent by hand to every registered receiver whose filter accepts
        // SCREEN_OFF, using the context it was registered with.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().matchAction(Intent.ACTION_SCREEN_OFF)) {
                wrapper.getBroadcastReceiver().onReceive(wrapper.getContext(), screenOff);
            }
        }
        assertEquals(Integer.valueOf(0), activity.scanView.camera.getCameraInfo().getTorchState().getValue());
    }

    @Test
    public void galleryPictureIsDecodedAndReturned() throws Exception {
        // Storage is granted up front, so the album button opens the picker at once instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TorveBexBaseActivity activity = startScan();
        await(() -> activity.scanView.camera != null);
        View album = activity.findViewById(R.id.ivImagePhoto);
        assertEquals(View.VISIBLE, album.getVisibility());

        album.performClick();

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4371, pick.requestCode);
        Uri picked = Uri.parse("content://gallery.test/images/7");
        byte[] png = ScanPictures.png(ScanPictures.codes("from the gallery"));
        // The resolver serves these PNG bytes for the picked URI and ShadowMediaImages decodes
        // them, so the code must really be read from the picture.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        // Answering the picker with RESULT_OK and the URI as data starts decoding; the screen then
        // finishes with the code by itself.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        await(activity::isFinishing);
        assertEquals("from the gallery", result(activity).content);
    }
}
