/*
 * Runs one simulated phone in a Robolectric JVM as an interactive loop rather than a real test. It
 * installs the fake phone services and then either opens the origin sign-in screen or, for the
 * assist role, registers to be woken by a nearby phone. A daemon thread feeds trimmed stdin lines
 * into a queue. The main thread repeatedly advances the main looper, pumps the Device, prints the
 * screen when its text changes, and acts on at most one queued command. The loop ends on quit; for
 * the origin it also ends when the device reports a result.
 */
package com.hihonor.cooperatedconfig;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.cooperatedconfig.login.AssistService;
import com.hihonor.cooperatedconfig.login.OriginActivity;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * One phone, started by hand (not a test): -Dphone=origin opens the sign-in screen the way a caller
 * app does; -Dphone=assist waits for a nearby phone to wake it. Each screen is printed when it
 * changes; typed commands: tap <text>, back, quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class Phone {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The role comes from -Dphone and defaults to origin; any value other than "assist" takes
        // the origin path.
        String role = System.getProperty("phone", "origin");
        // The region of the phones sold at home: the host shows its sign-in buttons.
        System.setProperty("ro.product.locale.region", System.getProperty("ro.product.locale.region", "CN"));
        PhoneServices.install(app);
        PhoneServices.installAccountApp(app);
        // Each role gets its own directory under target, so two phone processes started side by
        // side keep their files apart; PhonesTest reads the origin's QR picture from
        // target/phone-origin.
        Device device = new Device(app, new File("target/phone-" + role));
        // Granted at install, as the system does for the manifest's normal permissions.
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS);
        if ("assist".equals(role)) {
            connectWifi(app);
            shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
            Handler main = new Handler(Looper.getMainLooper());
            // The service start is posted to the main looper instead of running where the callback
            // is called, and the main loop's idleFor runs it. The received intent is copied before
            // its class is set, so the original is left as it came.
            java.util.function.Consumer<Intent> wakeUp = intent -> main.post(() -> app.startService(new Intent(intent).setClass(app, AssistService.class)));
            NearbyPhone.get().onWakeUp(wakeUp);
            // A phone that published while this one was starting has already sent its wake-up.
            if (NearbyPhone.get().lastWakeUp() != null) {
                wakeUp.accept(NearbyPhone.get().lastWakeUp());
            }
            System.out.println("waiting for a nearby phone");
        } else {
            device.start(new Intent(app, OriginActivity.class));
        }
        BlockingQueue<String> commands = new LinkedBlockingQueue<>();
        // Reading stdin blocks, so it runs on its own daemon thread, which cannot keep the JVM
        // alive; the main loop only polls the queue and never waits on input.
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    commands.add(line.trim());
                }
            } catch (java.io.IOException ignored) {
                // stdin closed: no more commands
            }
        }, "commands");
        reader.setDaemon(true);
        reader.start();
        String shown = "";
        // The origin prints from the first pass; the assist stays silent until a wake-up has put
        // an activity on top, so no empty screen is printed while it waits.
        boolean started = !"assist".equals(role);
        while (true) {
            // Each pass advances the simulated clock by 50 ms, so posted and delayed main-thread
            // work, such as the wake-up's service start, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            device.pump();
            // The |= latches: once an activity has appeared, screens keep printing even if top()
            // later returns null.
            started |= device.top() != null;
            String screen = device.screen();
            // Printing only on change keeps one copy of each screen in the output, which is the
            // text PhonesTest searches.
            if (started && !screen.equals(shown)) {
                System.out.print(screen);
                shown = screen;
            }
            // The assist can serve more than one wake-up, so it prints the result, clears it and
            // keeps looping; the origin process ends here.
            if (device.result != null) {
                System.out.println("finished with result " + device.result);
                if (!"assist".equals(role)) {
                    return;
                }
                device.result = null;
            }
            String command = commands.poll();
            if (command == null) {
                // With no command queued, a pass costs about 50 ms of real sleep plus the 50 ms of
                // simulated time above.
                Thread.sleep(50);
            } else if (command.equals("quit")) {
                return;
            } else if (command.equals("back")) {
                device.back();
            } else if (command.startsWith("tap ")) {
                // Everything after "tap " is the text to find, spaces included; for example, "tap
                // Agree" looks for "Agree".
                if (!device.tap(command.substring(4))) {
                    System.out.println("nothing shows \"" + command.substring(4) + "\"");
                }
            } else if (!command.isEmpty()) {
                System.out.println("commands: tap <text>, back, quit");
            }
        }
    }

    /** The assist phone is on a network with a password, which it can hand over. */
    private static void connectWifi(Application app) {
        // The saved network stores its SSID and key in double quotes, as WifiConfiguration expects
        // for a text SSID and passphrase, while the shadow's WifiInfo gets the bare SSID. Setting
        // it as connection info makes the phone appear joined to the network it saved.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"" + System.getProperty("wifi.ssid", "Home") + "\"";
        home.preSharedKey = "\"" + System.getProperty("wifi.password", "secret123") + "\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.addNetwork(home);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(System.getProperty("wifi.ssid", "Home"));
        shadowOf(wifi).setConnectionInfo(info);
    }
}
