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

import org.junit.Test;

/**
 * The whole login as two users run it: ./phone origin and ./phone assist in two JVMs, linked through
 * nearby.link.port, each driven by the commands typed at its screens.
 */
public class PhonesTest {

    /** One phone's process, its printed screens and its typed commands. */
    private static final class Phone {
        final Process process;
        final StringBuffer shown = new StringBuffer();
        final Writer commands;

        Phone(String role, int port, String... settings) throws Exception {
            List<String> command = new ArrayList<>(Arrays.asList(
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                    "-Dnearby.link.port=" + port, "-Dphone=" + role));
            command.addAll(Arrays.asList(settings));
            command.addAll(Arrays.asList("org.junit.runner.JUnitCore", "com.hihonor.cooperatedconfig.Phone"));
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            commands = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
            Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                    .lines().forEach(line -> shown.append(line).append('\n')));
            reader.setDaemon(true);
            reader.start();
        }

        /** Waits until the text has been shown after the given position; returns the position after it. */
        int await(String text, int from) throws InterruptedException {
            for (int i = 0; i < 1800; i++) {
                int at = shown.indexOf(text, from);
                if (at >= 0) {
                    return at + text.length();
                }
                Thread.sleep(100);
            }
            throw new AssertionError("not shown: " + text + "\n" + shown.substring(Math.max(0, shown.length() - 3000)));
        }

        void type(String command) throws Exception {
            commands.write(command + "\n");
            commands.flush();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void theWholeLoginFromWakeUpToBothResults() throws Exception {
        int port = freePort();
        File qrcode = new File("target/phone-origin/login_qrcode_illustration.png");
        qrcode.delete();
        Phone origin = new Phone("origin", port);
        Phone assist = new Phone("assist", port, "-Daccount.user=user@example.com", "-Dcamera.image=" + qrcode.getAbsolutePath());
        try {
            int o = origin.await("[Agree]", 0);
            origin.type("tap Agree");
            int a = assist.await("[Connect]", 0);
            assist.type("tap Connect");
            o = origin.await("== OriginActivity / OriginQrcodeFragment", o);
            a = assist.await("== TorveBexBaseActivity", a);
            o = origin.await("Signed in as user@example.com", o);
            a = assist.await("AssistResultFragment", a);
            assist.await("is signed in", a);
            origin.type("tap Continue");
            origin.await("finished with result 81", o);
            assist.type("quit");
            assertTrue(origin.process.waitFor(60, TimeUnit.SECONDS));
            assertTrue(assist.process.waitFor(60, TimeUnit.SECONDS));
        } finally {
            origin.process.destroyForcibly();
            assist.process.destroyForcibly();
        }
    }

    @Test
    public void aCodeWithAnotherPinEndsInTheConnectErrorOnBothPhones() throws Exception {
        int port = freePort();
        String pin = "0badc0de";
        File other = com.hihonor.lensscan.view.ScanPictures.file(com.hihonor.lensscan.view.ScanPictures.codes(pin + Integer.toHexString(pin.hashCode())));
        Phone origin = new Phone("origin", port);
        Phone assist = new Phone("assist", port, "-Daccount.user=user@example.com", "-Dcamera.image=" + other.getAbsolutePath());
        try {
            int o = origin.await("[Agree]", 0);
            origin.type("tap Agree");
            int a = assist.await("[Connect]", 0);
            assist.type("tap Connect");
            a = assist.await("AssistResultFragment", a);
            assist.await("Could not connect to the other phone", a);
            origin.await("OriginErrorFragment", o);
        } finally {
            origin.process.destroyForcibly();
            assist.process.destroyForcibly();
        }
    }

    @Test
    public void stoppingTheOriginWhileSigningInEndsTheAssistWithItsErrorDialog() throws Exception {
        int port = freePort();
        File qrcode = new File("target/phone-origin/login_qrcode_illustration.png");
        qrcode.delete();
        Phone origin = new Phone("origin", port);
        Phone assist = new Phone("assist", port, "-Daccount.user=user@example.com", "-Dcamera.image=" + qrcode.getAbsolutePath());
        try {
            origin.await("[Agree]", 0);
            origin.type("tap Agree");
            int a = assist.await("[Connect]", 0);
            assist.type("tap Connect");
            a = assist.await("AssistLoginFragment", a);
            origin.process.destroyForcibly();
            a = assist.await("AssistResultFragment", a);
            assist.await("Try again", a);
        } finally {
            origin.process.destroyForcibly();
            assist.process.destroyForcibly();
        }
    }
}
