/*
 * Runs one of the two phones, chosen by the phone system property, and talks to the driving
 * process over standard output and input. The origin prints "ready" once published, then prints
 * the PIN carried by the QR screen's arguments. Finally it checks the account and Wi-Fi network
 * that arrive. The assist side prints "scan" once the origin has been asked for its QR code, then
 * blocks on standard input for the PIN before logging in.
 */
package assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import account.AccountInfo;
import account.domain.AccountDomainImpl;

import app.wifi.model.WifiConfig;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import link.Message;
import link.NearbyInfo;

import navigation.NavTarget;
import navigation.NavigationArgs;
import navigation.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import sydato.DeviceEventHub;
import util.MmkvStore;

/**
 * The two phones of TwoPhonesTest, each in a JVM of its own with the same nearby.link.port: "origin" publishes and
 * waits to be signed in; "assist" (signed in) is woken by it, connects, hands over its Wi-Fi network and account, and
 * reads the origin's PIN from its standard input (the QR code a person would scan).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPhones {

    @Test
    public void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        // Both phones install the account app. Whether a phone reads as signed in depends on
        // account.user in its own JVM.
        PhoneServices.installAccountApp(app);
        DeviceEventHub hub = new DeviceEventHub(app);
        // Any other value, or no property at all, runs the assist side.
        if ("origin".equals(System.getProperty("phone"))) {
            origin(app, hub);
        } else {
            assist(app, hub);
        }
    }

    private void origin(Application app, DeviceEventHub hub) throws Exception {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // Bluetooth is switched on through the Robolectric shadow before the session manager
        // publishes.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        SessionManager publisher = new SessionManager(app, hub);
        // These two objects are constructed but not stored; the flow relies only on what their
        // constructors set up with the hub and app.
        new OriginNearbyState(hub);
        new OriginSession(app, new AccountDomainImpl(app), hub);
        // Navigation to the nearby screen comes before start(), so the origin is on that screen
        // when it starts publishing.
        NavigationHelper.navigate(R.id.originNearbyFragment, null);
        publisher.start();
        System.out.println("ready");
        // Screens.await blocks for up to a minute until the given destination is shown and returns
        // its NavTarget. The QR screen's arguments are a Bundle holding the PIN under
        // LOGIN_PIN_CODE.
        NavTarget qr = Screens.await(R.id.originQrcodeFragment, 60000);
        System.out.println("pin " + ((Bundle) qr.args).getString("LOGIN_PIN_CODE"));
        NavTarget result = Screens.await(R.id.originResultFragment, 60000);
        // The result screen's arguments are NavigationArgs wrapping the AccountInfo received from
        // the assist phone.
        AccountInfo account = (AccountInfo) ((NavigationArgs) result.args).value;
        assertEquals("user@example.com", account.userAccount);
        boolean handedOver = false;
        // The handover is proven by finding the assist's network, SSID in quotes, among this
        // phone's configured networks.
        for (WifiConfiguration network : app.getSystemService(WifiManager.class).getConfiguredNetworks()) {
            handedOver |= "\"Home\"".equals(network.SSID);
        }
        assertEquals(true, handedOver);
        System.out.println("origin signed in as " + account.userAccount);
    }

    private void assist(Application app, DeviceEventHub hub) throws Exception {
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        // WifiConfiguration keeps the SSID and key in double quotes, while the connection's SSID
        // is set bare. getWifiConfig is expected to give back the password without quotes.
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.preSharedKey = "\"secret123\"";
        home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiManager.addNetwork(home);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifiManager).setConnectionInfo(info);

        AccountDomainImpl accounts = new AccountDomainImpl(app);
        AssistRepository repository = new AssistRepository(app, null, accounts, hub, null);
        Intent wakeUp = null;
        // Polls lastWakeUp every 100 ms for up to 600 rounds, about a minute, until the origin's
        // publishing wakes this phone.
        for (int i = 0; i < 600 && (wakeUp = NearbyPhone.get().lastWakeUp()) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("not woken", wakeUp);
        NearbyInfo origin = repository.parseNearbyInfo(wakeUp);
        assertEquals(true, repository.hasHonorIdLogin());
        WifiConfig wifi = repository.getWifiConfig();
        assertEquals("secret123", wifi.password);

        AssistChannel channel = new AssistChannel(app, new AssistSession(accounts, hub), hub);
        // runBlocking on the IO dispatcher keeps the test thread waiting until initChannel
        // returns.
        BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, cont) -> ChannelInitializerKt.initChannel(channel, origin, (kotlin.coroutines.Continuation) cont));
        assertNotNull(channel.connectionId);
        // The connect dialog asks the origin to show its QR code.
        long id = channel.connectionId;
        // Waits for the QRCODE request to finish before printing "scan", so the origin shows its
        // PIN first.
        BuildersKt.runBlocking(Dispatchers.getIO(),
                (scope, cont) -> channel.sendRequest(id, new Message("QRCODE", null, 6), (kotlin.coroutines.Continuation) cont));
        System.out.println("scan");
        // Blocks for one line of standard input, which the driving process fills with the PIN the
        // origin printed.
        String pin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).readLine();

        // Launched rather than run blocking, so the test thread can wait for the result screen
        // while the login proceeds. The Wi-Fi config read earlier goes along with the PIN.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, cont) -> ConnectTaskKt.connectTask(channel, origin, pin, wifi, (kotlin.coroutines.Continuation) cont));
        NavTarget result = Screens.await(R.id.assistResultFragment, 60000);
        assertEquals("user@example.com", ((AccountInfo) ((NavigationArgs) result.args).value).userAccount);
        // Prints MmkvStore.openNetwork after the login, for the driving process to read.
        System.out.println("assist done " + MmkvStore.openNetwork);
    }
}
