/*
 * Runs LoginPhones in two child JVMs, "origin" and "assist", that share this test's classpath and
 * a free local port passed as nearby.link.port. It drives them by their output: it waits for
 * "ready" from the origin and "scan" from the assist, then reads the origin's "pin " line and
 * types the PIN into the assist's standard input. Afterwards both outputs are drained to the
 * console, and both processes must exit with 0 within their limits.
 */
package assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Two phones, each in its own JVM, linked by the nearby stand-in: the origin is signed in from the assist.
 */
public class TwoPhonesTest {
    private static Process start(String phone, int port, String... settings) throws Exception {
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child runs the same java binary and classpath, with the phone role and port as
        // system properties.
        List<String> command = new ArrayList<>(List.of(javaBin, "-cp",
                System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                "-Dnearby.link.port=" + port, "-Dphone=" + phone));
        command.addAll(List.of(settings));
        command.addAll(List.of("org.junit.runner.JUnitCore", LoginPhones.class.getName()));
        // Standard error is merged into the output so that a single reader sees every line.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    /**
     * Echoes each line it reads and returns the text from the prefix onward, or null at end of
     * stream. For example, "x pin 12345678" gives "pin 12345678", which substring(4) then cuts to
     * the PIN.
     */
    private static String waitFor(BufferedReader out, String prefix) throws Exception {
        String line;
        while ((line = out.readLine()) != null) {
            System.out.println(line);
            int at = line.indexOf(prefix);
            if (at >= 0) {
                return line.substring(at);
            }
        }
        return null;
    }

    @Test
    public void theAssistSignsTheOriginIn() throws Exception {
        int port;
        // A port the system reports free; the socket is closed again before the children start so
        // that they can use it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process origin = start("origin", port);
        BufferedReader originOut = new BufferedReader(new InputStreamReader(origin.getInputStream(), StandardCharsets.UTF_8));
        assertNotNull("origin did not start", waitFor(originOut, "ready"));
        Process assist = start("assist", port, "-Daccount.user=user@example.com");
        BufferedReader assistOut = new BufferedReader(new InputStreamReader(assist.getInputStream(), StandardCharsets.UTF_8));
        assertNotNull("assist did not connect", waitFor(assistOut, "scan"));
        String pin = waitFor(originOut, "pin ");
        assertNotNull("no QR code shown", pin);
        OutputStream in = assist.getOutputStream();
        in.write((pin.substring(4) + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
        // The origin's output is drained on its own thread so that its pipe cannot fill up and
        // stall it while this thread reads the assist to the end.
        Thread drain = new Thread(() -> originOut.lines().forEach(System.out::println));
        drain.start();
        assistOut.lines().forEach(System.out::println);
        // The assist gets 120 s and the origin a further 60 s; a timeout fails before the exit
        // codes are checked.
        assertTrue(assist.waitFor(120, TimeUnit.SECONDS));
        assertTrue(origin.waitFor(60, TimeUnit.SECONDS));
        drain.join();
        assertEquals(0, assist.exitValue());
        assertEquals(0, origin.exitValue());
    }
}
