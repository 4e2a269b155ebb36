/*
 * Plays the assist over a byte session. setUp installs the phone services and the account app,
 * builds an OriginSession against the hub and makes sure the app's session server exists. It then
 * registers a session server of its own named test.assist and opens a session from it to the app's
 * server on this phone's device id. send writes a Message as JSON bytes on that session. The
 * assist listener decodes every block of bytes it receives back into a Message and queues it for
 * next. Tests cover WIFI, PRECODE and LOGIN, a failed LOGIN, and a session that times out.
 */
package assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import account.AccountInfo;
import account.AccountToken;
import account.domain.AccountDomainImpl;

import app.wifi.model.WifiConfig;

import codec.JsonCodec;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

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
 * The origin side of the byte session: the test opens a session from a server of its own to the app's session server
 * on this phone and plays the assist; the origin answers through the account app stand-in (nobody signed in here).
 */
@RunWith(RobolectricTestRunner.class)
public class OriginSessionTest {
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

    private Application app;

    private Session session;

    /**
     * Only onBytesReceived acts. The other callbacks return fixed values and keep nothing.
     */
    private final ISessionListener assist = new ISessionListener() {
        @Override
        public int onSessionOpened(Session opened) {
            return 0;
        }

        @Override
        public void onSessionClosed(Session closed) {
        }

        @Override
        public boolean onDataAvailable(Session s, int status) {
            return true;
        }

        @Override
        public void onBytesReceived(Session s, byte[] data) {
            received.add(JsonCodec.json.decodeFromString(Message.Companion.serializer(), new String(data, StandardCharsets.UTF_8)));
        }

        @Override
        public void onMessageReceived(Session s, byte[] data) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        PhoneServices.installAccountApp(app);
        DeviceEventHub hub = new DeviceEventHub(app);
        new OriginSession(app, new AccountDomainImpl(app), hub);
        hub.sessionManager.ensureSessionServer();
        // Removes any server left under the same name so that the create call below returns 0.
        SessionService.removeSessionServer(app.getPackageName(), "test.assist");
        assertEquals(0, SessionService.createSessionServer(app.getPackageName(), "test.assist", assist));
        // The session goes to the app's session name on this phone's own device id; the last two
        // arguments are passed as they stand.
        session = SessionService.openSession("test.assist", "com.hihonor.cooperatedconfig.session",
                NearbyPhone.get().deviceId(), "", 2);
        assertNotNull(session);
        // Starts on the login screen, where the session's messages are handled.
        NavigationHelper.navigate(R.id.originLoginFragment, null);
    }

    private void send(String action, String content) {
        Message message = new Message(action, content, (Integer) null);
        session.sendBytes(JsonCodec.json.encodeToString(Message.Companion.serializer(), message).getBytes(StandardCharsets.UTF_8));
    }

    private Message next() throws InterruptedException {
        // Waits at most 15 s; a null means nothing arrived, and the assert fails.
        Message message = received.poll(15, TimeUnit.SECONDS);
        assertNotNull(message);
        return message;
    }


    @Test
    public void wifiPrecodeAndLoginAreAnsweredAndTheResultShown() throws Exception {
        WifiConfig wifi = new WifiConfig("Home", "secret123", "WPA_PSK");
        send("WIFI", JsonCodec.json.encodeToString(WifiConfig.Companion.serializer(), wifi));
        assertEquals("WIFI", next().action);
        boolean configured = false;
        for (WifiConfiguration network : app.getSystemService(WifiManager.class).getConfiguredNetworks()) {
            // WifiConfiguration keeps SSID and key wrapped in double quotes, hence the quoted
            // literals.
            configured |= "\"Home\"".equals(network.SSID) && "\"secret123\"".equals(network.preSharedKey);
        }
        assertTrue(configured);

        send("PRECODE", null);
        Message precode = next();
        assertEquals("PRECODE", precode.action);
        assertNotNull(precode.content);
        assertNotNull(precode.siteId);

        // The token carries back the content and siteId from the PRECODE reply.
        AccountToken token = new AccountToken("temporary", "user@example.com", "1", precode.content, precode.siteId);
        send("LOGIN", JsonCodec.json.encodeToString(AccountToken.Companion.serializer(), token));
        // WAIT_LOGIN_RESULT always comes first; the LOGIN result is the second message.
        assertEquals("WAIT_LOGIN_RESULT", next().action);
        Message login = next();
        assertEquals("LOGIN", login.action);
        AccountInfo account = JsonCodec.json.decodeFromString(AccountInfo.Companion.serializer(), login.content);
        assertEquals("user@example.com", account.userAccount);
        assertEquals(account, ((navigation.NavigationArgs) Screens.await(R.id.originResultFragment, 5000).args).value);
    }

    @Test
    public void failedLoginSendsFailAndShowsTheLoginError() throws Exception {
        // With an empty first field, the login ends in FAIL.
        AccountToken token = new AccountToken("", "user@example.com", "1", "code", 1);
        send("LOGIN", JsonCodec.json.encodeToString(AccountToken.Companion.serializer(), token));
        assertEquals("WAIT_LOGIN_RESULT", next().action);
        assertEquals("FAIL", next().action);
        NavTarget error = Screens.await(R.id.originErrorFragment, 5000);
        assertEquals(R.string.login_error_login, ((navigation.NavigationArgs) error.args).arg);
    }

    @Test
    public void aSilentSessionEndsWithTheErrorScreenWhenTheTimerRunsOut() throws Exception {
        // The first message starts the session's 40-second timer; no LOGIN follows.
        send("HELLO", null);
        // Waits 45 s, which is longer than the 40-second timer, so the FAIL it sends has time to
        // arrive.
        Message fail = received.poll(45, TimeUnit.SECONDS);
        assertNotNull(fail);
        assertEquals("FAIL", fail.action);
        assertEquals(R.string.login_error_login, ((navigation.NavigationArgs) Screens.await(R.id.originErrorFragment, 5000).args).arg);
    }
}
