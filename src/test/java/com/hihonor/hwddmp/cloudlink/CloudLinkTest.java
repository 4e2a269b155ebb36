/*
 * Drives one cloud link module through bind, connect, subscribe, publish and unsubscribe,
 * appending every callback to one list. The list is plain and read without waiting, so the
 * module's callbacks have to run before each call returns. The final list fixes their exact order.
 * Publishing before connect and after unsubscribe shows how connection and subscription state gate
 * each call.
 */
package com.hihonor.hwddmp.cloudlink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.nearby.PhoneServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Payloads of delivered messages, in arrival order.
     */
    private final List<byte[]> payloads = new ArrayList<>();

    /**
     * One result callback is shared by every action, so each action adds exactly one "success" or
     * "failure".
     */
    private final ActionCallback result = new ActionCallback.Stub() {
        @Override
        public void onActionFailure(String message, int errorCode) {
            events.add("failure");
        }

        @Override
        public void onActionSuccess() {
            events.add("success");
        }
    };

    /**
     * Tags the module's own events with its name; connectionLost and onServiceDisconnected are not
     * recorded.
     */
    private CloudLink module(Application app, String name) {
        return new CloudLink(app, name, new CloudLinkCallback.Stub() {
            @Override
            public void connectComplete(boolean connected) {
                events.add(name + " connected");
            }

            @Override
            public void connectionLost(String cause, int errorCode) {
            }

            @Override
            public void messageArrived(String topic, byte[] payload) {
                events.add(name + " got " + topic);
                payloads.add(payload);
            }

            @Override
            public void onServiceConnected() {
                events.add(name + " bound");
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
    }

    @Test
    public void aModuleConnectsSubscribesAndReceivesWhatIsPublishedToItsTopics() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        CloudLink module = module(app, "sync");
        module.bindCloudLink();
        assertFalse(module.isConnected());
        // Publishing before connect fails, which gives the second event.
        module.publish("devices/a/state", new byte[] {1}, 1, result);
        module.connect("product", "device", result);
        assertTrue(module.isConnected());
        // "+" stands for one topic level, so devices/a/state matches and devices/a/name does not.
        module.subscribe("devices/+/state", 1, result);
        byte[] payload = "on".getBytes(StandardCharsets.UTF_8);
        module.publish("devices/a/state", payload, 1, result);
        module.publish("devices/a/name", payload, 1, result);
        // After this, the devices/b/state publish still succeeds but is not delivered.
        module.unsubscribe("devices/+/state", result);
        module.publish("devices/b/state", payload, 1, result);
        // Traced order: bound; failure of the early publish; connected, then success of connect;
        // success of subscribe; success of the a/state publish, then its delivery; then successes
        // of the a/name publish, unsubscribe and the b/state publish, neither of which is
        // delivered.
        assertEquals(List.of("sync bound", "failure", "sync connected", "success", "success", "success",
                "sync got devices/a/state", "success", "success", "success"), events);
        assertArrayEquals(payload, payloads.get(0));
    }
}
