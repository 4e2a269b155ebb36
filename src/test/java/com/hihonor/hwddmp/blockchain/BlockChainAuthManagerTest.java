/*
 * Checks that auth data sent through BlockChainAuthManager reaches a registered IAuthListener,
 * tagged with the peer id given to sendAuthData, and stops arriving once the listener is
 * unregistered. The plain list is read right after the calls with no waiting, so delivery has to
 * happen before sendAuthData returns. The manager has to be initialised before a listener is
 * registered.
 */
package com.hihonor.hwddmp.blockchain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.hwddmp.servicebus.IAuthListener;
import com.hihonor.nearby.PhoneServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockChainAuthManagerTest {
    @Test
    public void authDataReachesTheRegisteredListenerUntilItIsUnregistered() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        List<String> received = new ArrayList<>();
        IAuthListener listener = new IAuthListener.Stub() {
            @Override
            public int onAuthDataReceived(String peerDeviceId, byte[] msgData) {
                received.add(peerDeviceId + ":" + new String(msgData, StandardCharsets.UTF_8));
                return 0;
            }
        };
        // PhoneServices is installed first, so the manager finds the simulated services.
        BlockChainAuthManager manager = new BlockChainAuthManager(app, null);
        assertTrue(manager.init());
        assertEquals(0, manager.registerBlockChainListener(listener));
        assertEquals(0, manager.sendAuthData("chain", "block".getBytes(StandardCharsets.UTF_8)));
        // An empty payload is refused with -1 and delivers nothing.
        assertEquals(-1, manager.sendAuthData("chain", new byte[0]));
        assertEquals(0, manager.unregisterBlockChainListener(listener));
        // Its return value is not checked; only the absence of "chain:late" from the list matters.
        manager.sendAuthData("chain", "late".getBytes(StandardCharsets.UTF_8));
        assertEquals(List.of("chain:block"), received);
    }
}
