/*
 * Tests the origin phone's screens by starting OriginActivity through a Device, as a caller app
 * would, with the region set and the account app installed. setUp replaces NavigationHelper's
 * static destination and navigates to the nearby screen, so each test starts there whatever
 * earlier tests left in it. Tests move between screens by tapping text or by calling
 * NavigationHelper.navigate directly. They check the result the activity finishes with: 0 on back,
 * 79 on refusing the permission dialog, 80 on retry and 81 on continue.
 */
package com.hihonor.cooperatedconfig.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import account.AccountInfo;

import assist.OriginRepository;

import com.hihonor.cooperatedconfig.Device;
import com.hihonor.cooperatedconfig.MainApp;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.OverlayDialogActivity;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;
import com.hihonor.nearby.PhoneServices;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import navigation.NavigationArgs;
import navigation.NavigationHelper;
import navigation.NavTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The origin phone's screens, started the way a caller app starts OriginActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class OriginActivityTest {
    private Application app;
    private BluetoothAdapter bluetooth;
    private Device device;

    @Before
    public void setUp() {
        System.setProperty("ro.product.locale.region", "CN");
        app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        PhoneServices.installAccountApp(app);
        bluetooth = app.getSystemService(BluetoothManager.class).getAdapter();
        device = new Device(app, new File("target/test-phone"));
        // A new app process: the session code has not moved the screens yet.
        NavigationHelper.destination = new MutableLiveData<>();
        NavigationHelper.navigate(R.id.originNearbyFragment, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("ro.product.locale.region");
    }

    private OriginActivity start(boolean bluetoothOn) {
        // Both the state and the enabled flag are set, so the activity sees bluetooth wholly on or
        // off when it starts.
        shadowOf(bluetooth).setState(bluetoothOn ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        shadowOf(bluetooth).setEnabled(bluetoothOn);
        OriginActivity activity = (OriginActivity) device.start(new Intent(app, OriginActivity.class));
        device.pump();
        return activity;
    }

    /**
     * Polls every 50 ms, pumping the device, until the screen contains the text or the time is up;
     * the final assert shows the last screen on failure, and the matching screen is returned for
     * further checks.
     */
    private String waitFor(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        String screen;
        do {
            Thread.sleep(50);
            device.pump();
            screen = device.screen();
        } while (!screen.contains(text) && System.currentTimeMillis() < end);
        assertTrue(screen, screen.contains(text));
        return screen;
    }

    @Test
    public void backFinishesWithZeroClosesTheRepositoryAndLeavesBluetoothOn() {
        OriginActivity activity = start(true);
        assertTrue(device.screen(), device.screen().startsWith("== OriginActivity / OriginNearbyFragment"));
        assertTrue(activity.getActionBar() != null);
        OriginRepository repository = activity.originRepo;
        // The repository holds a manager while the activity runs; back must release it to null and
        // leave bluetooth on, as it was before start.
        assertTrue(repository.manager != null);
        device.back();
        assertEquals(Integer.valueOf(0), device.result);
        assertNull(repository.manager);
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void permissionDialogAgreeTurnsRadiosOnAndRefuseFinishesWith79() throws Exception {
        start(false);
        // Wi-Fi is switched off while the permission dialog is open, so Agree has both radios to
        // turn on.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        assertTrue(device.top() instanceof OverlayDialogActivity);
        assertTrue(device.tap(app.getString(R.string.login_agree)));
        waitFor("OriginNearbyFragment", 5000);
        assertTrue(bluetooth.isEnabled());
        assertTrue(app.getSystemService(WifiManager.class).isWifiEnabled());

        device.back();
        // Unlike the first test, where bluetooth was already on, here back turns it off again.
        assertFalse(bluetooth.isEnabled());
        // A fresh Device keeps the result left by the first back from counting in the 79 check.
        device = new Device(app, new File("target/test-phone"));
        start(false);
        assertTrue(device.tap(app.getString(R.string.login_cancel)));
        // The caller app is gone back to after a short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        device.pump();
        assertEquals(Integer.valueOf(79), device.result);
    }

    @Test
    public void nearbyScreenCountsDownThenOffersRetryWhichFinishesWith80() throws Exception {
        OriginActivity activity = start(true);
        OriginActivityModel model = (OriginActivityModel) activity.viewModel.getValue();
        String first = model.thirdShow.getValue();
        // 2.5 s of real time must be enough for thirdShow to move on from its first value.
        Thread.sleep(2500);
        device.pump();
        assertFalse(first + " still", first.equals(model.thirdShow.getValue()));
        String retry = app.getString(R.string.login_nearby_retry);
        // The retry offer may take up to 40 s to appear.
        waitFor(retry, 40000);
        assertTrue(device.tap(retry));
        assertEquals(Integer.valueOf(80), device.result);
    }

    @Test
    public void resultScreenShowsTheAccountAndFinishesWith81() throws Exception {
        start(true);
        // The result screen gets its account through NavigationArgs; either the name or the e-mail
        // on screen passes.
        NavigationHelper.navigate(R.id.originResultFragment, new NavigationArgs(0, new AccountInfo("Ann", "ann@example.com")));
        String screen = waitFor("OriginResultFragment", 5000);
        assertTrue(screen, screen.contains("Ann") || screen.contains("ann@example.com"));
        assertTrue(device.tap(app.getString(R.string.login_continue)));
        assertEquals(Integer.valueOf(81), device.result);
    }

    @Test
    public void errorDialogShowsItsMessageAndBackOrOkReturnsToTheNearbyScreenOnce() throws Exception {
        start(true);
        NavigationHelper.navigate(R.id.originErrorFragment, new NavigationArgs(R.string.login_error_connect, 1));
        waitFor(app.getString(R.string.login_error_connect), 5000);
        List<NavTarget> targets = new ArrayList<>();
        // LiveData hands a new observer its current value at once, so the list is cleared to count
        // only navigations caused by back.
        NavigationHelper.destination.observeForever(targets::add);
        targets.clear();
        device.back();
        // Back must navigate exactly once, and to the nearby screen.
        assertEquals(1, targets.size());
        assertEquals(R.id.originNearbyFragment, targets.get(0).id);
        waitFor("OriginNearbyFragment", 5000);

        NavigationHelper.navigate(R.id.originErrorFragment, new NavigationArgs(R.string.login_error_connect, 1));
        waitFor(app.getString(R.string.login_error_connect), 5000);
        assertTrue(device.tap(app.getString(R.string.login_ok)));
        // Idling the main looper runs the work queued by the OK tap before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        String screen = waitFor("OriginNearbyFragment", 5000);
        // The error text must be gone from the screen, not just covered by the nearby screen.
        assertFalse(screen, screen.contains(app.getString(R.string.login_error_connect)));
    }
}
