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
    private static Process start(String phone, int port) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "-Drobolectric.usePreinstrumentedJars=false", "-Dnearby.link.port=" + port, "-Dphone=" + phone,
                "org.junit.runner.JUnitCore", LinkPhones.class.getName()).redirectErrorStream(true).start();
    }

    @Test
    public void sessionReachesThePhoneAtTheOtherEndOfTheLink() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process echo = start("echo", port);
        BufferedReader out = new BufferedReader(new InputStreamReader(echo.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.contains("ready ")) {
            continue;
        }
        assertTrue("echo phone did not start", line != null);
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.start();
        Process caller = start("caller", port);
        caller.getInputStream().transferTo(System.out);
        assertTrue(caller.waitFor(120, TimeUnit.SECONDS));
        assertTrue(echo.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, caller.exitValue());
        assertEquals(0, echo.exitValue());
    }
}
