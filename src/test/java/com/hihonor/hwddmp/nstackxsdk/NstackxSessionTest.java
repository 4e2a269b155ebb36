/*
 * Drives NstackxSessionNative end to end on the loopback address. One callback turns every native
 * event into a string on a queue. A server session is opened, a client connects to the server's
 * bound port, each side sends one message, and closing the client must show up as a disconnect on
 * the server. The test reads the queue through next, which skips unrelated events but still checks
 * the order of the awaited ones.
 */
package com.hihonor.hwddmp.nstackxsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NstackxSessionTest {
    /**
     * Written by the callbacks and read by the test thread through next, so it must be a
     * thread-safe blocking queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Discards events until one starts with prefix, and returns null once a 10-second poll gets
     * nothing, so a missing event fails an equality assert instead of hanging. Each poll waits
     * afresh, so the total wait can exceed 10 seconds while unrelated events keep arriving.
     */
    private String next(String prefix) throws InterruptedException {
        String event;
        do {
            event = events.poll(10, TimeUnit.SECONDS);
        } while (event != null && !event.startsWith(prefix));
        return event;
    }

    @Test
    public void aServerAndAClientSessionExchangeMessages() throws Exception {
        assertTrue(NstackxSessionNative.loadJni());
        assertEquals(0, NstackxSessionNative.nstackxInit(new NstackxStateCallback() {
            @Override
            public void onError(int errorType, int errorCode) {
                events.add("error");
            }

            @Override
            public void onConnectResult(int fd, int errCode) {
                events.add("connect " + fd + " " + errCode);
            }

            @Override
            public void onDisConnectResult(int fd, int errCode) {
                events.add("disconnect " + fd);
            }

            @Override
            public void onSendResult(int fd, int status, int len) {
                events.add("sent " + fd + " " + status + " " + len);
            }

            @Override
            public void onReciveResult(int fd, int len, byte[] result, int offset) {
                events.add("received " + fd + " " + new String(result, offset, len, StandardCharsets.UTF_8));
            }
        }));
        NstackxParamInfo serverInfo = new NstackxParamInfo();
        serverInfo.localIp = "127.0.0.1";
        int server = NstackxSessionNative.serverSessionOpen(serverInfo);
        NstackxParamInfo clientInfo = new NstackxParamInfo();
        clientInfo.remoteIp = "127.0.0.1";
        // The client targets whatever port the server session was bound to, so no fixed port is
        // needed.
        clientInfo.remotePort = NstackxSessionNative.getFdBindPort(server);
        int client = NstackxSessionNative.clientSessionOpen(clientInfo);
        assertEquals(0, NstackxSessionNative.clientConnectServer(client, clientInfo));
        // The awaited connect event must carry the server session id and error code 0.
        assertEquals("connect " + server + " 0", next("connect " + server));

        assertEquals(0, NstackxSessionNative.sendMesg(client, "hello".getBytes(StandardCharsets.UTF_8)));
        // next("received") takes the first receive event from either side; at this point only the
        // server has been sent anything.
        assertEquals("received " + server + " hello", next("received"));
        assertEquals(0, NstackxSessionNative.sendMesg(server, "back".getBytes(StandardCharsets.UTF_8)));
        assertEquals("received " + client + " back", next("received"));
        assertEquals(0, NstackxSessionNative.closeSession(client));
        assertEquals("disconnect " + server, next("disconnect " + server));
        // The server's close result is not checked, because this call only frees the session at
        // the end of the test.
        NstackxSessionNative.closeSession(server);
    }
}
