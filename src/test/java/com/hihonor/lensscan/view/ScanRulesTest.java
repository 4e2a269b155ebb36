package com.hihonor.lensscan.view;

import static org.junit.Assert.assertArrayEquals;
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
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.lens.LensServices;
import com.hihonor.lensscan.bean.ScanResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import qrcodedata.QrcodeDomainImpl;
import torvebex.scan.MainPresenter;

/**
 * The rules the scanning jobs rest on: what MainPresenter does with the engine's results, and how the screen asks
 * for the camera and storage permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {
    private Application app;
    private ActivityController<TorveBexBaseActivity> controller;
    private TorveBexBaseActivity activity;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        LensServices.install(app);
        System.clearProperty("camera.image");
    }

    @After
    public void tearDown() {
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private void start(String... granted) {
        shadowOf(app).grantPermissions(granted);
        TorveBexBaseActivityTest.Host host = Robolectric.buildActivity(TorveBexBaseActivityTest.Host.class).setup().get();
        new QrcodeDomainImpl(app).startScan(host.launcher);
        controller = Robolectric.buildActivity(TorveBexBaseActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        activity = controller.get();
        // Layout (and the work posted to the preview) waits for a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static ScanResult code(String value, float zoomRatio) {
        ScanResult result = new ScanResult();
        result.setCodeValue(value);
        result.setZoomRatio(zoomRatio);
        result.setCenterX(50);
        result.setCenterY(40);
        return result;
    }

    private int markers() {
        return ((FrameLayout) activity.findViewById(R.id.flContainerView)).getChildCount();
    }

    @Test
    public void resultsWithoutCodeReopenTheGate() {
        start(Manifest.permission.CAMERA);
        MainPresenter presenter = activity.presenter;

        presenter.isAnalyzing.set(true);
        presenter.handleScanResult(new ArrayList<>());
        assertFalse(presenter.isAnalyzing.get());

        presenter.isAnalyzing.set(true);
        presenter.handleScanResult(new ArrayList<>(Arrays.asList(code(null, 1f))));
        assertFalse(presenter.isAnalyzing.get());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, markers());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void farCodeZoomsInAndFocusesOnItThenScansAgain() {
        start(Manifest.permission.CAMERA);
        MainPresenter presenter = activity.presenter;
        presenter.bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        presenter.isAnalyzing.set(true);

        presenter.handleScanResult(new ArrayList<>(Arrays.asList(code("far", 2.5f))));

        assertEquals(2.5f, activity.scanView.camera.getCameraInfo().getZoomState().getValue().getZoomRatio(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The focus task reopened the gate; nothing is shown or returned.
        assertFalse(presenter.isAnalyzing.get());
        assertEquals(0, markers());
        assertFalse(activity.isFinishing());

        // A focus that does not succeed (the code's centre lies outside the frame) reopens the gate too.
        ScanResult outside = code("far", 2f);
        outside.setCenterX(150);
        presenter.isAnalyzing.set(true);
        presenter.handleScanResult(new ArrayList<>(Arrays.asList(outside)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(presenter.isAnalyzing.get());

        // Without a bound camera the far code is dropped and analysis goes on.
        activity.scanView.camera = null;
        presenter.isAnalyzing.set(true);
        presenter.handleScanResult(new ArrayList<>(Arrays.asList(code("far", 2f))));
        assertFalse(presenter.isAnalyzing.get());
    }

    @Test
    public void afterFocusingTheFirstCodeIsReturnedAtOnceAndNoCodeRestartsScanning() {
        start(Manifest.permission.CAMERA);
        MainPresenter presenter = activity.presenter;

        presenter.isFocusing = true;
        presenter.isAnalyzing.set(true);
        presenter.handleScanResult(new ArrayList<>());
        assertFalse(presenter.isFocusing);
        assertFalse(presenter.isAnalyzing.get());

        presenter.isFocusing = true;
        presenter.handleScanResult(new ArrayList<>(Arrays.asList(code("first", 0f), code("second", 0f))));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ScanResult returned = shadowOf(activity).getResultIntent().getParcelableExtra("parcelable_scan_result");
        assertEquals("first", returned.getCodeValue());
        assertEquals(0, markers());
    }

    @Test
    public void withoutCameraPermissionTheScreenAsksAndTheAnswerStartsTheCamera() {
        start();
        assertNull(activity.scanView.camera);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(1001, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(1001, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertNotNull(activity.scanView.camera);
    }

    @Test
    public void albumWithoutStoragePermissionAsksAndOpensThePickerOnTheAnswer() {
        start(Manifest.permission.CAMERA);

        activity.findViewById(R.id.ivImagePhoto).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1002, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Only the system's permission screen opens before the answer.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // The picker opens only once the permission is granted.
        activity.onRequestPermissionsResult(1002, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(1002, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4371, pick.requestCode);
    }
}
