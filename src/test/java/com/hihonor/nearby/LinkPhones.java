/*
 * One JUnit test run twice, once per phone, with the role taken from the phone system property.
 * Both phones install PhoneServices and create a session server named link.<phone>. Echo prints
 * "ready " and its device id, then expects some event within 60 seconds and a close within 20
 * more. Caller waits up to about ten seconds for a peer device id, opens a session to link.echo,
 * sends "across", expects "echo across" back and then closes the session. All listener callbacks
 * feed one queue, which the test thread polls with timeouts.
 */
package com.hihonor.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The two phones of NearbyLinkTest, each run in a JVM of its own with the same nearby.link.port: "echo" answers
 * every byte array it is sent until its session closes; "caller" opens a session to the other phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkPhones {
    /**
     * The session callbacks run on other threads, and this blocking queue lets the test thread
     * wait on them with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private final ISessionListener listener = new ISessionListener() {
        @Override
        public int onSessionOpened(Session session) {
            return 0;
        }

        @Override
        public void onSessionClosed(Session session) {
            events.add("closed");
        }

        @Override
        public boolean onDataAvailable(Session session, int status) {
            return true;
        }

        @Override
        public void onBytesReceived(Session session, byte[] data) {
            String text = new String(data, StandardCharsets.UTF_8);
            events.add(text);
            // Only the echo phone answers, so the caller does not send its reply back again.
            if ("echo".equals(System.getProperty("phone"))) {
                session.sendBytes(("echo " + text).getBytes(StandardCharsets.UTF_8));
            }
        }

        @Override
        public void onMessageReceived(Session session, byte[] data) {
        }
    };

    @Test
    public void phone() throws Exception {
        PhoneServices.install(RuntimeEnvironment.getApplication());
        String name = "link." + System.getProperty("phone");
        // The test requires 0 from createSessionServer on both phones.
        assertEquals(0, SessionService.createSessionServer("com.hihonor.cooperatedconfig", name, listener));
        NearbyPhone phone = NearbyPhone.get();
        if ("echo".equals(System.getProperty("phone"))) {
            System.out.println("ready " + phone.deviceId());
            // On echo the first event is the received text, because the close comes only after the
            // reply has gone out.
            assertNotNull(events.poll(60, TimeUnit.SECONDS));
            assertEquals("closed", events.poll(20, TimeUnit.SECONDS));
            return;
        }
        // Polls every 100 ms, at most 100 times, until the echo phone is known as the peer.
        for (int i = 0; i < 100 && phone.peerDeviceId() == null; i++) {
            Thread.sleep(100);
        }
        // Opens from this phone's own server name to link.echo on the peer device.
        Session session = SessionService.openSession(name, "link.echo", phone.peerDeviceId(), "", 2);
        assertNotNull(session);
        session.sendBytes("across".getBytes(StandardCharsets.UTF_8));
        assertEquals("echo across", events.poll(20, TimeUnit.SECONDS));
        assertEquals(0, SessionService.closeSession(session));
    }
}
