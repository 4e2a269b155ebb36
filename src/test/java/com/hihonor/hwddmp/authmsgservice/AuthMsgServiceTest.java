/*
 * Checks auth message channels against the simulated nearby phone. Before each test, one listener
 * is registered that turns every callback into a text event in a single queue. Opening a channel
 * to the nearby phone's BLE address produces an "opened" event for each end, so both channel ids
 * show up in the same queue. A message sent on one id arrives under the other id.
 */
package com.hihonor.hwddmp.authmsgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectType;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AuthMsgServiceTest {
    /**
     * Both ends of a channel report here, because the peer's callbacks reach the same listener.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private AuthMsgService service;

    @Before
    public void setUp() {
        PhoneServices.install(RuntimeEnvironment.getApplication());
        // PhoneServices is installed first, so getInstance finds the simulated services.
        service = AuthMsgService.getInstance("com.hihonor.cooperatedconfig", "test.channel");
        assertNotNull(service);
        assertEquals(0, service.addListener(new IAuthMsgListener() {
            @Override
            public void onChannelOpened(long channelId, String requestId, String deviceId, boolean isIpv6) {
                events.add("opened " + channelId + " " + requestId);
            }

            @Override
            public void onMsgReceived(long channelId, byte[] data) {
                events.add("message " + channelId + " " + new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void onChannelClosed(long channelId, String reason) {
                events.add("closed " + channelId);
            }

            @Override
            public void onServiceDied() {
                events.add("died");
            }
        }));
    }

    /**
     * Waits up to 5 seconds and gives null on timeout, which then fails the assertion that uses
     * it.
     */
    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void channelToNearbyPhoneCarriesMessagesUntilClosed() throws Exception {
        long channelId = service.openChannel(new ConnectAddr(ConnectType.BLE, NearbyPhone.get().bleAddress()),
                "fake_id", "hash");
        assertTrue(channelId >= 0);
        // The peer end is reported first, under its own id; this end follows under channelId.
        String peerOpened = next();
        assertTrue(peerOpened, peerOpened.startsWith("opened ") && peerOpened.endsWith(" fake_id"));
        // The peer's id is the second space-separated word of the event.
        long peerId = Long.parseLong(peerOpened.split(" ")[1]);
        assertEquals("opened " + channelId + " fake_id", next());

        assertEquals(0, service.sendMsg(channelId, "hi".getBytes(StandardCharsets.UTF_8)));
        // The message arrives under the peer's id, not under the id it was sent on.
        assertEquals("message " + peerId + " hi", next());

        assertEquals(0, service.closeChannel(channelId));
        // Closing produces two "closed" events, one for each end; only their prefix is checked.
        assertTrue(events.poll(5, TimeUnit.SECONDS).startsWith("closed "));
        assertTrue(events.poll(5, TimeUnit.SECONDS).startsWith("closed "));
        // Sending on a closed channel returns a non-zero code.
        assertNotEquals(0, service.sendMsg(channelId, new byte[] {1}));
    }

    @Test
    public void channelToUnknownAddressIsRefused() {
        // No phone answers at this address, so openChannel returns a negative id.
        assertTrue(service.openChannel(new ConnectAddr(ConnectType.BLE, "00:00:00:00:00:01"), "fake_id", "hash") < 0);
    }
}
