/*
 * Drives the origin's channel protocol end to end under Robolectric. setUp opens a channel from a
 * second AuthMsgService instance toward this phone's own BLE address and works out which of the
 * two opened ends belongs to the app. It then reports that end to the hub's channel listener and
 * moves to the nearby screen. Each test feeds JSON requests to the app's end with ask, and reads
 * the replies that the peer's listener queues in received. The first test walks FOUND, QRCODE,
 * SESSION and PING, then reset. The second checks which screens accept QRCODE and which answer
 * REFUSE.
 */
package assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import codec.JsonCodec;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.hwddmp.authmsgservice.AuthMsgService;
import com.hihonor.hwddmp.authmsgservice.IAuthMsgListener;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectType;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import discovery.DiscoveryProto;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import link.Message;

import navigation.NavTarget;
import navigation.NavigationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sydato.DeviceEventHub;

/**
 * The origin answering the assist's channel requests. The test's end of the channel is its own bus; what arrives on
 * the app's end is handed to the app's channel listener, whose replies go back through the nearby service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginChannelTest {
    /**
     * Filled from the peer listener's callbacks with raw UTF-8 message texts, and with "closed
     * <id>" markers when a channel closes; only next reads it.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    private DeviceEventHub hub;

    private OriginNearbyState origin;

    /**
     * The channel id of the app's side, on which ask delivers every request.
     */
    private long appEnd;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        // With false, onServiceConnected is posted to the main looper instead of running inside
        // bindService, so connections only land while next or Screens.await idles the looper.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false);
        hub = new DeviceEventHub(app);
        origin = new OriginNearbyState(hub);
        hub.channelManager.getAuthMsgService();
        BlockingQueue<Long> opened = new LinkedBlockingQueue<>();
        AuthMsgService peer = AuthMsgService.getInstance(app.getPackageName(), "test.assist");
        peer.addListener(new IAuthMsgListener() {
            @Override
            public void onChannelOpened(long channelId, String requestId, String deviceId, boolean ipv6) {
                opened.add(channelId);
            }

            @Override
            public void onMsgReceived(long channelId, byte[] data) {
                received.add(new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void onChannelClosed(long channelId, String reason) {
                received.add("closed " + channelId);
            }

            @Override
            public void onServiceDied() {
            }
        });
        // openChannel returns the test's end, but the peer listener hears onChannelOpened for both
        // ends, in either order.
        long testEnd = peer.openChannel(new ConnectAddr(ConnectType.BLE, NearbyPhone.get().bleAddress()), "fake_id", "hash");
        // If no open arrives within 5 s, poll returns null and unboxing it into long throws
        // NullPointerException, which fails setUp.
        long first = opened.poll(5, TimeUnit.SECONDS);
        long second = opened.poll(5, TimeUnit.SECONDS);
        // Picks whichever id is not the test's: with testEnd 7 and opens 7 then 8, or 8 then 7,
        // appEnd is 8 either way.
        appEnd = (first == testEnd) ? second : first;
        // The open is replayed to the app's listener by hand, with the app's end and this phone's
        // device id.
        hub.channelManager.listener.onChannelOpened(appEnd, "fake_id", NearbyPhone.get().deviceId(), false);
        NavigationHelper.navigate(R.id.originNearbyFragment, null);
    }

    /**
     * The next message on the test's end, running the main looper meanwhile (the device manager's connection arrives
     * there, as on a phone).
     */
    private String next() throws InterruptedException {
        // Up to 250 rounds of an idle followed by a 20 ms poll, so about 5 s in all before giving
        // up with null.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String message = received.poll(20, TimeUnit.MILLISECONDS);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    private Message ask(String action) throws InterruptedException {
        // The action is pasted into the JSON unescaped, so callers pass plain words only.
        hub.channelManager.listener.onMsgReceived(appEnd, ("{\"action\":\"" + action + "\"}").getBytes(StandardCharsets.UTF_8));
        Message reply;
        do {
            // A PING the origin sends on its own may come between a request and its reply.
            String text = next();
            assertNotNull("no reply to " + action, text);
            reply = JsonCodec.json.decodeFromString(Message.Companion.serializer(), text);
        } while ("PING".equals(reply.action) && !"PING".equals(action));
        return reply;
    }

    @Test
    public void originAnswersFoundQrcodeSessionAndPingThenQuitsOnReset() throws Exception {
        // The FOUND reply carries a second JSON document, a DiscoveryProto, in its content.
        DiscoveryProto found = JsonCodec.json.decodeFromString(DiscoveryProto.Companion.serializer(), ask("FOUND").content);
        assertEquals(device.DeviceInfo.INSTANCE.getDeviceName(), found.deviceName);
        assertEquals("100", found.version);

        assertEquals("QRCODE", ask("QRCODE").action);
        NavTarget qr = Screens.await(R.id.originQrcodeFragment, 5000);
        // pinCode is read only after the QR screen is shown, so it is already set by then.
        String pin = origin.pinCode;
        assertEquals(8, pin.length());
        assertEquals(pin, ((Bundle) qr.args).getString("LOGIN_PIN_CODE"));
        // The PIN is the one the device manager checks.
        assertEquals(NearbyPhone.get().deviceId(), NearbyPhone.get().verifyPin(NearbyPhone.get().bleAddress(), pin));

        Message session = ask("SESSION");
        assertEquals("SESSION", session.action);
        assertEquals("40000", session.content);
        Screens.await(R.id.originLoginFragment, 5000);

        assertEquals("PING", ask("PING").action);

        // reset must send QUIT over the channel first; the close marker only follows it.
        origin.reset();
        assertEquals("QUIT", JsonCodec.json.decodeFromString(Message.Companion.serializer(),
                next()).action);
        assertTrue(next().startsWith("closed"));
    }

    @Test
    public void qrcodeIsAcceptedOnlyOnTheNearbyQrcodeAndPermissionScreens() throws Exception {
        int[] accepting = {R.id.originNearbyFragment, R.id.originQrcodeFragment, R.id.originPermissionFragment};
        for (int screen : accepting) {
            NavigationHelper.navigate(screen, null);
            assertEquals("QRCODE", ask("QRCODE").action);
            // The QR screen follows the reply.
            for (int i = 0; i < 250 && origin.qrcodeJob.isActive(); i++) {
                Thread.sleep(20);
            }
            assertEquals(R.id.originQrcodeFragment, (int) NavigationHelper.currentDestination());
        }
        // Once on the login or error screen, both QRCODE and SESSION are answered with REFUSE.
        for (int screen : new int[] {R.id.originLoginFragment, R.id.originErrorFragment}) {
            NavigationHelper.navigate(screen, null);
            assertEquals("REFUSE", ask("QRCODE").action);
            assertEquals("REFUSE", ask("SESSION").action);
        }
    }
}
