/*
 * Checks SessionService and SessionServiceST on one device. Each test registers a server and a
 * client session server under the app's package, opens a session from client to server, passes
 * bytes and closes it, then checks who hears of the close. Opening toward an unknown device id
 * must return null and leave a specific code for getErrorCode. Recorder and RecorderST turn
 * callbacks into strings on queues, so the test can wait for them in order.
 */
package com.hihonor.hwddmp.sessionservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.hihonor.hwddmp.errcode.SoftBusErrCode;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionServiceTest {
    /**
     * Records what a session server is told, in order.
     */
    static final class Recorder implements ISessionListener {
        /**
         * Bytes arrive as their text, messages with a "message " prefix and closes as "closed",
         * all on one queue so their order is kept.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        /**
         * Opened sessions are queued apart from the events, so the test can get hold of the peer's
         * Session object.
         */
        final BlockingQueue<Session> opened = new LinkedBlockingQueue<>();

        @Override
        public int onSessionOpened(Session session) {
            opened.add(session);
            return 0;
        }

        @Override
        public void onSessionClosed(Session session) {
            events.add("closed");
        }

        @Override
        public boolean onDataAvailable(Session session, int status) {
            // Records nothing; delivery is observed through onBytesReceived instead.
            return true;
        }

        @Override
        public void onBytesReceived(Session session, byte[] data) {
            events.add(new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onMessageReceived(Session session, byte[] data) {
            events.add("message " + new String(data, StandardCharsets.UTF_8));
        }

        String next() throws InterruptedException {
            // Returns null after 5 seconds of silence, so a missing event fails an equality assert
            // instead of hanging.
            return events.poll(5, TimeUnit.SECONDS);
        }
    }

    /**
     * The same for the SessionServiceST API.
     */
    static final class RecorderST implements ISessionListenerST {
        /**
         * Only opens, bytes and closes are recorded; every other callback below is ignored.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        final BlockingQueue<SessionST> opened = new LinkedBlockingQueue<>();

        @Override
        public int onSessionOpened(SessionST session) {
            opened.add(session);
            return 0;
        }

        @Override
        public void onSessionClosed(SessionST session) {
            events.add("closed");
        }

        @Override
        public void onBytesReceived(SessionST session, byte[] data) {
            events.add(new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onMessageReceived(SessionST session, byte[] data) {
        }

        @Override
        public void onCommandReceived(SessionST session, byte[] data) {
        }

        @Override
        public void onAudioReceived(SessionST session, byte[] data) {
        }

        @Override
        public void onVideoReceived(SessionST session, byte[] data) {
        }

        @Override
        public void onSendMessageResult(SessionST session, int msgId, int code) {
        }

        @Override
        public void onSendBytesResult(SessionST session, int bytesId, int code) {
        }

        @Override
        public void onSendCommandResult(SessionST session, int cmdId, int code) {
        }

        @Override
        public void onSendAudioResult(SessionST session, int audioId, int code) {
        }

        @Override
        public void onSendVideoResult(SessionST session, int videoId, int code) {
        }

        @Override
        public void onReceiveFileFinished(SessionST session, String[] filePaths) {
        }

        @Override
        public void onTransError(SessionST session, int errCode) {
        }

        @Override
        public void onSendFileFinished(SessionST session, int fileCount, String fileName) {
        }

        @Override
        public void onSendFileProgress(SessionST session, long bytesUpload, long bytesTotal) {
        }
    }

    private final Recorder server = new Recorder();

    /**
     * The client name is registered as a session server too, so bytes the server sends back reach
     * this recorder.
     */
    private final Recorder client = new Recorder();

    private String pkg;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        // The app's own package owns both session servers, and tearDown removes them under the
        // same package.
        pkg = app.getPackageName();
        assertEquals(0, SessionService.createSessionServer(pkg, "test.server", server));
        assertEquals(0, SessionService.createSessionServer(pkg, "test.client", client));
    }

    @After
    public void tearDown() {
        // Removes both names so that each test's setUp registers them afresh.
        SessionService.removeSessionServer(pkg, "test.server");
        SessionService.removeSessionServer(pkg, "test.client");
    }

    @Test
    public void bytesTravelBothWaysAndClosingReachesThePeer() throws Exception {
        // Uses the local device id, so the session reaches the test.server registered in setUp.
        Session session = SessionService.openSession("test.client", "test.server", NearbyPhone.get().deviceId(), "", 2);
        assertNotNull(session);
        Session accepted = server.opened.poll(5, TimeUnit.SECONDS);
        assertNotNull(accepted);
        // The accepted session names its peer by the client's session name.
        assertEquals("test.client", accepted.getPeerSessionName());

        assertEquals(0, session.sendBytes("hello".getBytes(StandardCharsets.UTF_8)));
        assertEquals("hello", server.next());
        assertEquals(0, accepted.sendBytes("welcome".getBytes(StandardCharsets.UTF_8)));
        assertEquals("welcome", client.next());

        assertEquals(0, SessionService.closeSession(session));
        // A close started by the client reaches the server's listener as onSessionClosed.
        assertEquals("closed", server.next());
        // Once closed, sending must fail with a non-zero code; the exact code is not pinned down.
        assertTrue(session.sendBytes(new byte[] {1}) != 0);
    }

    @Test
    public void sessionToUnknownDeviceFailsWithOpenChannelError() {
        // No device answers to this id, so openSession returns null and the reason is read back
        // through getErrorCode.
        assertNull(SessionService.openSession("test.client", "test.server", "0000000000000000FFFF", "", 2));
        assertEquals(SoftBusErrCode.OPEN_CHANNEL_FAILED, SessionService.getErrorCode());
    }

    @Test
    public void stSessionsCloseOnBothEndsAndMapTheServiceError() throws Exception {
        RecorderST serverST = new RecorderST();
        RecorderST clientST = new RecorderST();
        assertEquals(0, SessionServiceST.createSessionServer(pkg, "test.st.server", serverST));
        assertEquals(0, SessionServiceST.createSessionServer(pkg, "test.st.client", clientST));
        // try/finally removes the ST servers even when an assertion fails, since tearDown only
        // removes the plain ones.
        try {
            SessionST session = SessionServiceST.openSession("test.st.client", "test.st.server",
                    NearbyPhone.get().deviceId(), 2);
            assertNotNull(session);
            assertNotNull(serverST.opened.poll(5, TimeUnit.SECONDS));
            assertEquals(0, session.sendBytes("st".getBytes(StandardCharsets.UTF_8)));
            assertEquals("st", serverST.events.poll(5, TimeUnit.SECONDS));
            assertEquals(0, SessionServiceST.closeSession(session));
            // Unlike the plain API test, both the closing side and its peer must report the close,
            // the client first.
            assertEquals("closed", clientST.events.poll(5, TimeUnit.SECONDS));
            assertEquals("closed", serverST.events.poll(5, TimeUnit.SECONDS));

            assertNull(SessionServiceST.openSession("test.st.client", "test.st.server", "0000000000000000FFFF", 2));
            // For the same unknown device, the ST API reports a different error code from the one
            // SessionService gives.
            assertEquals(SoftBusErrCode.OPEN_SESSION_DEVICE_OFFLINE, SessionServiceST.getErrorCode());
        } finally {
            SessionServiceST.removeSessionServer(pkg, "test.st.server");
            SessionServiceST.removeSessionServer(pkg, "test.st.client");
        }
    }
}
