/*
 * Checks PIN verification against the simulated nearby phone. The manager is bound first and
 * reports readiness through its connection listener; then verification runs once with the right
 * PIN and once with a wrong one. The connection listener and the VerifyCallback both write to one
 * queue, so the events are read in the order they arrive.
 */
package com.hihonor.hwddmp.client;

import static org.junit.Assert.assertEquals;

import com.hihonor.hwddmp.deviceinfo.BasicInfo;
import com.hihonor.hwddmp.deviceinfo.VerifyCallback;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectType;
import com.hihonor.hwddmp.discover.DeviceInfo;
import com.hihonor.hwddmp.discover.DeviceType;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    /**
     * Filled by the connection listener and by the verify callback alike.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    private final VerifyCallback callback = new VerifyCallback.Stub() {
        @Override
        public void onDeviceVerifyPass(BasicInfo info) {
            events.add("pass " + info.getNodeId());
        }

        @Override
        public void onDeviceVerifyFail(String reason) {
            events.add("fail");
        }
    };

    @Test
    public void pinVerificationPassesOnlyWithThePinThePeerSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        DeviceManager manager = new DeviceManager(app, new DeviceManager.ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
                events.add("connected");
            }

            @Override
            public void onServiceDisconnected() {
                events.add("disconnected");
            }
        });
        // Verification is attempted only after this bind has reported "connected".
        manager.bindDevMonitor();
        assertEquals("connected", events.poll(5, TimeUnit.SECONDS));

        // Sets the PIN the verification compares against; "482913" then passes and "000000" fails.
        manager.setAuthPin("482913");
        // The peer is described only by its device type and BLE address. A pass reports a node id
        // equal to the nearby phone's device id.
        DeviceInfo peer = new DeviceInfo.Builder().setDeviceType(DeviceType.SMART_PHONE)
                .setConnectAddrs(Collections.singletonList(new ConnectAddr(ConnectType.BLE, NearbyPhone.get().bleAddress())))
                .build();
        manager.verifyDeviceWithPin(app.getPackageName(), peer, (byte) 8, "482913", callback);
        assertEquals("pass " + NearbyPhone.get().deviceId(), events.poll(5, TimeUnit.SECONDS));
        // The same peer with a wrong PIN ends in onDeviceVerifyFail.
        manager.verifyDeviceWithPin(app.getPackageName(), peer, (byte) 8, "000000", callback);
        assertEquals("fail", events.poll(5, TimeUnit.SECONDS));
    }
}
