/*
 * Runs one side of the two-JVM remote object test, picked by the "phone" system property. Both
 * sides install PhoneServices before touching NearbyPhone or RObject. The server lends objects out
 * and then blocks on standard input, so whoever launched the JVM decides when it stops. The client
 * waits for the peer's device id and then drives a remote Counter through construction, two
 * instance calls, a static call and release, in that order.
 */
package com.hihonor.hwddmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The two phones of RObjectLinkTest, each in a JVM of its own with the same nearby.link.port: "server" lends out
 * objects under "rpc.link" until its input ends; "client" makes one there and calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class RObjectPhones {
    @Test
    public void phone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        NearbyPhone phone = NearbyPhone.get();
        if ("server".equals(System.getProperty("phone"))) {
            assertTrue(RObject.startServer(app, "rpc.link"));
            System.out.println("ready " + phone.deviceId());
            // Blocks until a line arrives or standard input closes, which keeps the server up
            // while the other JVM makes its calls.
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).readLine();
            RObject.stopServer("rpc.link");
            return;
        }
        // Polls up to 100 times at 100 ms, about 10 seconds in all; if the peer never shows up,
        // the null id is passed on to the RObject constructor as is.
        for (int i = 0; i < 100 && phone.peerDeviceId() == null; i++) {
            Thread.sleep(100);
        }
        // The constructor is described by Integer.class, matching Counter's boxed parameter, and
        // the remote Counter starts at 10.
        RObject counter = new RObject(app, phone.peerDeviceId(), "", "rpc.link",
                RObjectTest.Counter.class.getName(), new Class<?>[] {Integer.class}, new Object[] {10});
        // 10 plus 5 gives 15, and "five" becomes the newest label, which the next call reads back.
        assertEquals(15, counter.invoke("add", new Class<?>[] {int.class, String.class}, new Object[] {5, "five"}));
        assertEquals("five", counter.invoke("last", new Class<?>[0], new Object[0]));
        assertEquals("abab", counter.invokeStatic(RObjectTest.Counter.class.getName(), "twice",
                new Class<?>[] {String.class}, new Object[] {"ab"}));
        RObject.release(counter);
    }
}
