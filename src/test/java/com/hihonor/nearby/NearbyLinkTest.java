/*
 * Runs LinkPhones in two child JVMs that share a free port through nearby.link.port, and passes
 * only when both child JUnit runs exit with status 0. start() builds each command from this JVM's
 * java.home and class path, so both children run the same classes. runTwoPhones starts the second
 * phone only after the first has reported ready.
 */
package com.hihonor.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Two JVMs, one phone each, linked through nearby.link.port: a session opened on one reaches the other.
 */
public class NearbyLinkTest {
    private static Process start(Class<?> phones, String phone, int port) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // redirectErrorStream merges stderr into the stream read below, so the ready line and any
        // failure output come through one pipe.
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Drobolectric.usePreinstrumentedJars=false", "-Dnearby.link.port=" + port, "-Dphone=" + phone,
                "org.junit.runner.JUnitCore", phones.getName()).redirectErrorStream(true).start();
    }

    @Test
    public void sessionReachesThePhoneAtTheOtherEndOfTheLink() throws Exception {
        runTwoPhones(LinkPhones.class, "echo", "caller");
    }

    /**
     * Runs the test class phones in two JVMs linked through nearby.link.port: first until it prints "ready ", then
     * second; first's input ends when second has finished. Both must pass.
     */
    public static void runTwoPhones(Class<?> phones, String first, String second) throws Exception {
        int port;
        // A server socket on port 0 gets a free port from the system. It is closed at once, and
        // the children receive only the number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process echo = start(phones, first, port);
        BufferedReader out = new BufferedReader(new InputStreamReader(echo.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Skips the first phone's output up to a line containing "ready "; a null line means that
        // phone exited before reporting ready.
        while ((line = out.readLine()) != null && !line.contains("ready ")) {
            continue;
        }
        assertTrue(first + " phone did not start", line != null);
        // Keeps reading the first phone's remaining output, printing it here, so the phone never
        // stalls on a full pipe.
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.start();
        Process caller = start(phones, second, port);
        // Copies the second phone's output until the stream ends when that phone exits, so waitFor
        // then mostly confirms the exit.
        caller.getInputStream().transferTo(System.out);
        assertTrue(caller.waitFor(120, TimeUnit.SECONDS));
        // The first phone's input is closed only after the second phone has finished, and the
        // first then gets 60 seconds to exit.
        echo.getOutputStream().close();
        assertTrue(echo.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, caller.exitValue());
        assertEquals(0, echo.exitValue());
    }
}
