/*
 * Runs the full login end to end by starting two child JVMs, each running Phone under JUnitCore
 * with its role and a shared free port. The test drives them only through their standard input and
 * printed output. One reader thread per process appends every output line to a buffer. await scans
 * that buffer forward from where the previous match ended, so checks made in sequence must appear
 * in that order. The tests cover a complete sign-in, a scanned code with a different pin, and an
 * origin stopped mid sign-in, and every started process is force-stopped afterwards.
 */
package com.hihonor.cooperatedconfig;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The whole login as two users run it: ./phone origin and ./phone assist in two JVMs, linked through
 * nearby.link.port, each driven by the commands typed at its screens.
 */
public class PhonesTest {

    /** One phone's process, its printed screens and its typed commands. */
    private static final class Phone {
        final Process process;
        /**
         * A StringBuffer, because the reader thread appends to it while the test thread searches
         * it.
         */
        final StringBuffer shown = new StringBuffer();
        final Writer commands;

        Phone(String role, int port, String... settings) throws Exception {
            // The child uses this JVM's own java binary and class path. Extra settings are
            // inserted after the role and before the main class, since -D options only count when
            // they come before it.
            List<String> command = new ArrayList<>(Arrays.asList(
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                    "-Dnearby.link.port=" + port, "-Dphone=" + role));
            command.addAll(Arrays.asList(settings));
            command.addAll(Arrays.asList("org.junit.runner.JUnitCore", "com.hihonor.cooperatedconfig.Phone"));
            // Merging stderr into stdout lets one reader drain both, so a child never stalls on a
            // full error pipe and its log lines appear in failure messages.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            commands = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
            Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                    .lines().forEach(line -> shown.append(line).append('\n')));
            reader.setDaemon(true);
            reader.start();
        }

        /** Where the last awaited text ended: each wait reads on from there. */
        int seen;

        /** Waits until the text is shown after the last awaited one. */
        void await(String text) throws InterruptedException {
            // 1800 tries 100 ms apart give each wait up to about three minutes.
            for (int i = 0; i < 1800; i++) {
                int at = shown.indexOf(text, seen);
                if (at >= 0) {
                    // Moving past the match means that awaiting the same text twice needs two
                    // occurrences in the output.
                    seen = at + text.length();
                    return;
                }
                Thread.sleep(100);
            }
            // The failure carries the last 3000 characters of output to show where the phone
            // stopped.
            throw new AssertionError("not shown: " + text + "\n" + shown.substring(Math.max(0, shown.length() - 3000)));
        }

        void type(String command) throws Exception {
            commands.write(command + "\n");
            // Flushing sends the line at once; the child's reader takes one command per line.
            commands.flush();
        }
    }

    /** The picture that the origin's start saves of its QR code. */
    private static final File QRCODE = new File("target/phone-origin/login_qrcode_illustration.png");

    private Phone origin;
    private Phone assist;

    @After
    public void stop() {
        for (Phone phone : new Phone[] {origin, assist}) {
            if (phone != null) {
                phone.process.destroyForcibly();
            }
        }
    }

    /**
     * Starts the origin and the signed-in assist phone, its camera seeing the picture, linked on a free port; agrees
     * on the origin and taps Connect in the assist's dialog.
     */
    private void connect(File picture) throws Exception {
        int port;
        // Port 0 lets the system pick a free port, and the socket is closed before the children
        // start so that they can use it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        origin = new Phone("origin", port);
        // Only the assist gets a signed-in user and a camera picture; the origin needs neither.
        assist = new Phone("assist", port, "-Daccount.user=user@example.com", "-Dcamera.image=" + picture.getAbsolutePath());
        origin.await("[Agree]");
        origin.type("tap Agree");
        assist.await("[Connect]");
        assist.type("tap Connect");
    }

    @Test
    public void theWholeLoginFromWakeUpToBothResults() throws Exception {
        // The old picture is deleted first, so the assist's camera sees only the code written by
        // this run's origin.
        QRCODE.delete();
        connect(QRCODE);
        origin.await("== OriginActivity / OriginQrcodeFragment");
        assist.await("== TorveBexBaseActivity");
        origin.await("Signed in as user@example.com");
        assist.await("AssistResultFragment");
        assist.await("is signed in");
        origin.type("tap Continue");
        // Result 81 follows the Continue tap on the result screen, the same value
        // OriginActivityTest checks.
        origin.await("finished with result 81");
        // The assist never exits on a result, so it is told to quit; both waits then require each
        // process to exit within 60 seconds.
        assist.type("quit");
        assertTrue(origin.process.waitFor(60, TimeUnit.SECONDS));
        assertTrue(assist.process.waitFor(60, TimeUnit.SECONDS));
    }

    @Test
    public void aCodeWithAnotherPinEndsInTheConnectErrorOnBothPhones() throws Exception {
        String pin = "0badc0de";
        // The picture holds the pin followed by the hex of its String.hashCode, the form the
        // assist accepts as a pin, but it is not the origin's code, so the connect fails on both
        // sides.
        connect(com.hihonor.lensscan.view.ScanPictures.file(com.hihonor.lensscan.view.ScanPictures.codes(pin + Integer.toHexString(pin.hashCode()))));
        assist.await("AssistResultFragment");
        assist.await("Could not connect to the other phone");
        origin.await("OriginErrorFragment");
    }

    @Test
    public void stoppingTheOriginWhileSigningInEndsTheAssistWithItsErrorDialog() throws Exception {
        QRCODE.delete();
        connect(QRCODE);
        assist.await("AssistLoginFragment");
        // The origin is killed once the assist reaches its sign-in screen, so the assist sees the
        // link drop midway.
        origin.process.destroyForcibly();
        assist.await("AssistResultFragment");
        assist.await("Try again");
    }
}
