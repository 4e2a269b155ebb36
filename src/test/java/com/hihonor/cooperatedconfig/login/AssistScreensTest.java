/*
 * Tests the assist phone's side in one Robolectric JVM: starting AssistService with wake-up
 * intents, the connect dialog it opens, and the QR codes the camera sees. Each test goes through a
 * Device rooted at target/test-phone and pumps it after each action, so started activities exist
 * before the assertions run. Signing in means setting a system property and installing the account
 * app. tearDown clears the account and camera properties so they don't leak into the next test.
 */
package com.hihonor.cooperatedconfig.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import assist.AssistChannel;

import com.hihonor.cooperatedconfig.Device;
import com.hihonor.cooperatedconfig.MainApp;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import com.hihonor.lensscan.view.ScanPictures;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import discovery.Event;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The assist phone's screens: the nearby service's wake-up, the connect dialog, and the QR code it scans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class AssistScreensTest {
    private Application app;
    private Device device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        // The camera permission is granted for every test because scan() opens the camera screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS, android.Manifest.permission.CAMERA);
        device = new Device(app, new File("target/test-phone"));
    }

    @After
    public void tearDown() {
        System.clearProperty("account.user");
        System.clearProperty("camera.image");
    }

    /** The nearby service wakes the app's service with a phone that appears (sub-module 00) or leaves. */
    private void wakeUp(String action, String subModule) {
        // Only the action and DEVICE_SUB_MODULE_ID vary between tests; the other fields are fixed,
        // and DEVICE_NAME is the name the connect title shows.
        Intent intent = new Intent(app, AssistService.class).putExtra("SERVICE_ACTION", action)
                .putExtra("DEVICE_ID", "2222222222222222BBBB").putExtra("DEVICE_NAME", "New phone")
                .putExtra("DEVICE_ADDRESS", "22:22:22:22:22:22").putExtra("DEVICE_MODULE_ID", "00010E")
                .putExtra("DEVICE_SUB_MODULE_ID", subModule);
        app.startService(intent);
        // Pumping lets the device carry out the started service and any activity it opens before
        // the caller checks top().
        device.pump();
    }

    private void signIn() {
        System.setProperty("account.user", "user@example.com");
        PhoneServices.installAccountApp(app);
    }

    private AssistConnectFragment connectDialog() {
        // The dialog is the first child fragment of the top activity's first fragment, so these
        // casts only succeed while the connect dialog is on screen.
        Fragment host = ((FragmentActivity) device.top()).getSupportFragmentManager().getFragments().get(0);
        return (AssistConnectFragment) host.getChildFragmentManager().getFragments().get(0);
    }

    /** The scan that the channel's event 1 starts, with the camera seeing the picture of the code. */
    private void scan(AssistConnectFragment dialog, String code) throws Exception {
        // The property must name the picture before the event starts the scan, since the camera
        // reads the file it points to.
        System.setProperty("camera.image", ScanPictures.file(ScanPictures.codes(code)).getPath());
        // The channel event is handled on its own thread, which leaves the test thread free to
        // pump the device while the scan runs.
        new Thread(() -> AssistChannel.handleEvent(dialog.getChannel(), new Event(1, null, 62))).start();
        // The first wait allows about 2 s (100 × 20 ms) for the scan screen. The second allows 300
        // passes of 50 ms simulated time plus a 10 ms sleep for the return to AssistActivity.
        for (int i = 0; i < 100 && !(device.top() instanceof com.hihonor.lensscan.view.TorveBexBaseActivity); i++) {
            Thread.sleep(20);
            device.pump();
        }
        for (int i = 0; i < 300 && !(device.top() instanceof AssistActivity); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            device.pump();
        }
        // A scan that never returns fails here, before the caller's own assertions.
        assertTrue(device.top() instanceof AssistActivity);
    }

    @Test
    public void wakeUpOpensTheConnectDialogOnlyOnASignedInPhone() {
        PhoneServices.installAccountApp(app);
        // The account app is installed but no user is set, so the wake-up opens nothing.
        wakeUp("DEVICE_APPEAR", "00");
        assertNull("signed out", device.top());
        signIn();
        // A phone that leaves opens nothing, even when this one is signed in.
        wakeUp("DEVICE_DISAPPEAR", "00");
        assertNull(device.top());
        wakeUp("DEVICE_APPEAR", "00");
        String screen = device.screen();
        assertTrue(screen, screen.startsWith("== AssistActivity / AssistConnectFragment"));
        assertTrue(screen, screen.contains(app.getString(R.string.login_connect_title, "New phone")));
        assertTrue(screen, screen.contains("[" + app.getString(R.string.login_connect) + "]"));
    }

    @Test
    public void homeOrRecentsClosesTheAssistPageOtherReasonsDoNot() {
        signIn();
        wakeUp("DEVICE_APPEAR", "00");
        // A close broadcast with reason "dream" leaves the page open; "recentapps" finishes it and
        // leaves nothing on top.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "dream"));
        device.pump();
        assertTrue(device.top() instanceof AssistActivity);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        device.pump();
        assertNull(device.top());
    }

    @Test
    public void aScannedPinStartsTheConnectAndAnotherCodeIsRefused() throws Exception {
        signIn();
        wakeUp("DEVICE_APPEAR", "00");
        AssistConnectFragment dialog = connectDialog();
        // "hello world" is not in the pin form, so it is refused with a toast and no pin is saved.
        scan(dialog, "hello world");
        assertEquals(app.getString(R.string.login_invalid_qrcode), ShadowToast.getTextOfLatestToast());
        assertNull(dialog.getViewModel().savedState.get("ASSIST_PIN_CODE"));

        String pin = "1a2b3c4d";
        // A valid code is the pin followed by the hex of its String.hashCode; for example,
        // "1a2b3c4d" plus that suffix saves "1a2b3c4d" alone, and the channel starts its config
        // job.
        scan(dialog, pin + Integer.toHexString(pin.hashCode()));
        assertEquals(pin, dialog.getViewModel().savedState.get("ASSIST_PIN_CODE"));
        assertTrue(dialog.getChannel().configJob != null);
    }

    @Test
    public void subModule03ForwardsTheScannedUrlToTheAccountApp() throws Exception {
        signIn();
        wakeUp("DEVICE_APPEAR", "03");
        // The camera picture must be in place before Connect is tapped, because the scan it leads
        // to reads it.
        System.setProperty("camera.image", ScanPictures.file(ScanPictures.codes("https://account.example/qr?id=7")).getPath());
        // Clicks closer together than the guard's interval count once; the phone has been on for a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(device.tap(app.getString(R.string.login_connect)));
        // The loop waits until AssistActivity is back on top and at least one intent has left the
        // app; the last one in device.outside is taken as the forwarded intent.
        for (int i = 0; i < 300 && !(device.top() instanceof AssistActivity && !device.outside.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            device.pump();
        }
        Intent forwarded = device.outside.get(device.outside.size() - 1);
        assertEquals("com.hihonor.id", forwarded.getPackage());
        assertEquals("com.hihonor.intent.action.QRCODE", forwarded.getAction());
        assertEquals("https://account.example/qr?id=7", forwarded.getStringExtra("qrcode_intent_key"));
    }
}
