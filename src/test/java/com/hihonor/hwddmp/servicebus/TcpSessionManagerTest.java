/*
 * Runs a server and a client ISessionManager in one process against the installed phone services
 * and opens a session from client to server on the local device. It checks that raw bytes arrive
 * unchanged, that bytes sealed by one session open with the other's decrypt, and that closing the
 * client ends the server's stream. Reader collects accepted sessions and each side's data on
 * queues, which the test polls with timeouts.
 */
package com.hihonor.hwddmp.servicebus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TcpSessionManagerTest {
    /**
     * Reads what arrives on a session, and notes new clients and the end of the stream.
     */
    static final class Reader implements ISessionCallback {
        final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

        final BlockingQueue<ISession> clients = new LinkedBlockingQueue<>();

        final CountDownLatch ended = new CountDownLatch(1);

        @Override
        public boolean onNewClient(ISession session) {
            // Accepts every client and queues its session, so the test can get the server-side
            // end.
            clients.add(session);
            return true;
        }

        @Override
        public boolean onDataAvailable(ISession session) {
            byte[] buffer = new byte[4096];
            // A negative count is treated as end of stream: ended is counted down and false is
            // returned. A count of zero queues nothing.
            long count = session.recv(buffer, 0, buffer.length, 0);
            if (count < 0) {
                ended.countDown();
                return false;
            }
            if (count > 0) {
                // Copies only the bytes read, so each queued array has exactly that recv's length.
                received.add(Arrays.copyOf(buffer, (int) count));
            }
            return true;
        }

        @Override
        public void onServiceDied() {
        }
    }

    @Test
    public void bytesSentOnOneEndAreReadOnTheOtherUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed once, before either manager is created and bound.
        PhoneServices.install(app);
        ISessionManager server = ISessionManager.createInstance(app, "com.test.server", true, null);
        ISessionManager client = ISessionManager.createInstance(app, "com.test.client", false, null);
        server.bindBusService();
        client.bindBusService();
        Reader serverSide = new Reader();
        Reader clientSide = new Reader();
        assertTrue(server.init(serverSide));
        assertTrue(client.init(clientSide));

        // Targets this device's own id, so client and server meet on the same phone.
        ISession opened = client.openSession(NearbyPhone.get().deviceId(), "com.test.server", "com.test.client");
        assertNotNull(opened);
        ISession accepted = serverSide.clients.poll(5, TimeUnit.SECONDS);
        assertNotNull(accepted);

        byte[] hello = "hello bus".getBytes(StandardCharsets.UTF_8);
        // send returns the number of bytes written; these bytes go unsealed and must arrive
        // identical.
        assertEquals(hello.length, opened.send(hello, hello.length, 1000));
        assertArrayEquals(hello, serverSide.received.poll(5, TimeUnit.SECONDS));

        byte[] plain = "secret".getBytes(StandardCharsets.UTF_8);
        // The sealed size is the plain length plus getEncryptOverhead, and encrypt must fill it
        // exactly; for example, 6 bytes of "secret" plus the overhead.
        byte[] sealed = new byte[plain.length + accepted.getEncryptOverhead()];
        assertEquals(sealed.length, accepted.encrypt(plain, 0, plain.length, sealed, 0));
        assertEquals(sealed.length, accepted.send(sealed, sealed.length, 1000));
        byte[] arrived = clientSide.received.poll(5, TimeUnit.SECONDS);
        // The receiver strips the overhead its own session reports, so the sizes only line up if
        // both ends report the same overhead.
        byte[] unsealed = new byte[arrived.length - opened.getEncryptOverhead()];
        assertEquals(plain.length, opened.decrypt(arrived, 0, arrived.length, unsealed, 0));
        assertArrayEquals(plain, unsealed);

        assertTrue(client.closeSession(opened));
        // The client's session is dead as soon as closeSession returns; the server learns of the
        // close later, through a negative recv count.
        assertFalse(opened.isAlive());
        assertTrue(serverSide.ended.await(5, TimeUnit.SECONDS));
        client.unbindBusService();
        server.unbindBusService();
    }
}
