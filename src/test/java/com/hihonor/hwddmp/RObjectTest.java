/*
 * Exercises remote objects with client and server on one simulated device. Each test starts a
 * server under its own name, builds an RObject against this device's own id, and checks results,
 * API filtering, timeouts or the raw wire format. Counter is the lent class: the remote side finds
 * its constructor and methods by class name, method name and parameter types. Each test stops its
 * server at the end, and the names differ between tests, so one test's server never answers
 * another.
 */
package com.hihonor.hwddmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RObjectTest {
    /**
     * The class a server lends out.
     */
    public static class Counter {
        /**
         * Labels given to add, in call order; last() reads the newest one.
         */
        private final List<String> seen = new ArrayList<>();

        private int total;

        /**
         * The tests describe this constructor with Integer.class, so the parameter is boxed to
         * match that type exactly.
         */
        public Counter(Integer start) {
            total = start;
        }

        /**
         * Returns the running total after the add: starting at 1 and adding 2 gives 3.
         */
        public int add(int value, String label) {
            total += value;
            seen.add(label);
            return total;
        }

        /**
         * Gives null until add has recorded at least one label.
         */
        public String last() {
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }

        public static String twice(String text) {
            return text + text;
        }

        /**
         * Sleeps for the given number of milliseconds and echoes it, so a test controls how late
         * the reply comes.
         */
        public int slow(int millis) throws InterruptedException {
            Thread.sleep(millis);
            return millis;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // PhoneServices must be installed before any server, session or RObject is made.
        PhoneServices.install(app);
    }

    @Test
    public void callsOutsideTheRegisteredApisAreRefusedOnceCheckingIsOn() {
        // Checking is turned on before the APIs are registered and the server starts, and it is
        // turned off again at the end of the test.
        RObject.enableCheckApi("rpc.checked", true);
        // An empty method name registers the constructor with its parameter types; the RObject
        // created below needs it.
        RObject.registerApi("rpc.checked", Counter.class.getName(), "", new Class<?>[] {Integer.class});
        RObject.registerApi("rpc.checked", Counter.class.getName(), "add", new Class<?>[] {int.class, String.class});
        assertTrue(RObject.startServer(app, "rpc.checked"));
        RObject counter = new RObject(app, NearbyPhone.get().deviceId(), "", "rpc.checked",
                Counter.class.getName(), new Class<?>[] {Integer.class}, new Object[] {1});
        assertEquals(3, counter.invoke("add", new Class<?>[] {int.class, String.class}, new Object[] {2, "two"}));
        // last exists on Counter but was never registered, so the call is refused and gives null.
        assertNull(counter.invoke("last", new Class<?>[0], new Object[0]));
        // Static calls are filtered as well: twice was not registered, so this also gives null.
        assertNull(counter.invokeStatic(Counter.class.getName(), "twice", new Class<?>[] {String.class},
                new Object[] {"x"}));
        RObject.stopServer("rpc.checked");
        RObject.enableCheckApi("rpc.checked", false);
    }

    @Test
    public void aReplyLaterThanTheTimeoutGivesNull() {
        assertTrue(RObject.startServer(app, "rpc.slow"));
        RObject counter = new RObject(app, NearbyPhone.get().deviceId(), "", "rpc.slow", Counter.class.getName(),
                new Class<?>[] {Integer.class}, new Object[] {0});
        long start = System.currentTimeMillis();
        // The remote call sleeps 3000 ms but the timeout is 300 ms; the elapsed-time check shows
        // the call gave up early rather than waiting for the reply.
        assertNull(counter.invoke("slow", new Class<?>[] {int.class}, new Object[] {3000}, 300));
        assertTrue(System.currentTimeMillis() - start < 2500);
        // With a timeout of 0 the reply is still received, and it echoes 10.
        assertEquals(10, counter.invoke("slow", new Class<?>[] {int.class}, new Object[] {10}, 0));
        RObject.stopServer("rpc.slow");
    }

    @Test
    public void aRequestIsAPaddedHeaderOfLengthSequenceAndDirectionThenJson() throws Exception {
        assertTrue(RObject.startServer(app, "rpc.raw"));
        BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        // A second session server acts as the raw client's end; whatever comes back arrives
        // through onBytesReceived and is put in the queue.
        assertEquals(0, SessionService.createSessionServer(app.getPackageName(), "rpc.raw.client",
                new ISessionListener() {
                    @Override
                    public int onSessionOpened(Session session) {
                        return 0;
                    }

                    @Override
                    public void onSessionClosed(Session session) {
                    }

                    @Override
                    public boolean onDataAvailable(Session session, int status) {
                        return true;
                    }

                    @Override
                    public void onBytesReceived(Session session, byte[] data) {
                        replies.add(data);
                    }

                    @Override
                    public void onMessageReceived(Session session, byte[] data) {
                    }
                }));
        // Opens a session from the client name to the RObject server on this same device.
        Session session = SessionService.openSession("rpc.raw.client", "rpc.raw", NearbyPhone.get().deviceId(), "", 2);
        // The body of a static call: params is a JSON array whose items are JSON strings, each
        // holding an object with a type and a value.
        String body = new JSONObject().put("cmd", "RCALLSTATIC").put("name", Counter.class.getName())
                .put("method", "twice").put("params", new JSONArray().put(
                        new JSONObject().put("type", "java.lang.String").put("value", "yo").toString())).toString();
        byte[] json = body.getBytes(StandardCharsets.UTF_8);
        // The header is the text "length,sequence,direction" left-padded with spaces to 32 bytes;
        // for example, a 150-byte body gives "150,7,false" aligned to the right.
        byte[] header = String.format(Locale.ROOT, "%32s", json.length + ",7,false").getBytes(StandardCharsets.UTF_8);
        assertEquals(0, session.sendBytes(concat(header, json)));
        byte[] reply = replies.poll(10, TimeUnit.SECONDS);
        String text = new String(reply, StandardCharsets.UTF_8);
        // The reply has the same layout: trimmed header fields, then JSON from byte 32 on. It
        // echoes sequence 7 and flips the direction to true.
        String[] fields = text.substring(0, 32).trim().split(",");
        assertEquals(reply.length - 32, Integer.parseInt(fields[0]));
        assertEquals("7", fields[1]);
        assertEquals("true", fields[2]);
        assertEquals("yoyo", new JSONObject(text.substring(32)).getString("value"));

        // A header without its three fields is dropped: no reply comes.
        assertEquals(0, session.sendBytes(concat(String.format(Locale.ROOT, "%32s", json.length + ",8")
                .getBytes(StandardCharsets.UTF_8), json)));
        // One second with nothing in the queue means the two-field header got no answer.
        assertNull(replies.poll(1, TimeUnit.SECONDS));
        SessionService.closeSession(session);
        RObject.stopServer("rpc.raw");
    }

    /**
     * Returns a new array that holds first followed by second; neither input is changed.
     */
    private static byte[] concat(byte[] first, byte[] second) {
        byte[] all = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }
}
