/*
 * Tests DirectChannel's framing and sealing from the wire side. Sent bytes must leave as AES-GCM
 * packets with a little-endian header and consecutive sequence numbers. Packets written in must be
 * delivered once each, acknowledged when flagged as messages, and a bad magic must close the
 * session. setUp builds the channel with a fixed key and JSON properties before adding the
 * session, and tearDown closes both ends so every test starts from a fresh pair.
 */
package com.hihonor.hwddmp.servicebus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hihonor.hwddmp.sessionservice.ISessionListener;
import com.hihonor.hwddmp.sessionservice.Session;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.sessionservice.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A DirectChannel on one end of a socket pair, wrapped in a SessionImpl and added to SessionManager (which arms
 * EpollListener); the test holds the raw other end and reads or writes packets there.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectChannelTest {
    /**
     * Sixteen bytes, which makes an AES-128 key; the channel is given the same array, so the test
     * can both seal and open packets.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    private final BlockingQueue<String> bytes = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();
    /**
     * Counted down by onSessionClosed and awaited by the bad-magic test.
     */
    private final CountDownLatch closed = new CountDownLatch(1);
    private final SessionImpl session = new SessionImpl();
    /**
     * The channel's end, which is also the key SessionManager finds the session under, as
     * getSession(fd) shows.
     */
    private int fd;
    /**
     * The end the test reads from and writes to directly.
     */
    private int raw;

    @Before
    public void setUp() throws Exception {
        int[] pair = DataBusSessionNative.socketPair();
        fd = pair[0];
        raw = pair[1];
        DirectChannel channel = new DirectChannel();
        channel.setFileDescriptor(fd);
        channel.setSessionKey(KEY);
        channel.setChannelProp("{\"PEER_DEVICE_ID\":\"peer\",\"PEER_UID\":1000,\"PEER_PID\":42,\"MY_BUS_NAME\":\"bus\","
                + "\"GROUP_ID\":\"g\",\"BUS_VERSION\":2,\"ROUTE_TYPE\":1}");
        session.setChannel(channel);
        session.setListener(new ISessionListener() {
            public int onSessionOpened(Session s) { return 0; }
            public void onSessionClosed(Session s) { closed.countDown(); }
            public boolean onDataAvailable(Session s, int status) { return false; }
            public void onBytesReceived(Session s, byte[] d) { bytes.add(new String(d, StandardCharsets.UTF_8)); }
            public void onMessageReceived(Session s, byte[] d) { messages.add(new String(d, StandardCharsets.UTF_8)); }
        });
        // Done last, so the channel and listener are already in place when SessionManager starts
        // watching fd.
        assertTrue(SessionManager.getInstance().addSession(session));
    }

    @After
    public void tearDown() {
        // Closes the channel side through SessionManager, then closes the raw end directly, since
        // only the test holds that one.
        SessionManager.getInstance().closeSession(session, true, false);
        DataBusSessionNative.close(raw);
    }

    /** A packet as the channels lay it out: LE header, then nonce (seq first, LE) and AES-GCM ciphertext+tag. */
    private static byte[] packet(int magic, int seq, int flags, String text) throws Exception {
        // Only the first bytes of the nonce hold the seq and the rest stay zero, so each seq gives
        // a distinct nonce under the fixed key.
        byte[] nonce = new byte[12];
        Util.int2ByteArray(seq, nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new GCMParameterSpec(128, nonce));
        // doFinal returns the ciphertext followed by the 128-bit tag, so sealed is the text length
        // plus 16.
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // The header is four ints (magic, seq, flags, body length), where the body is nonce plus
        // sealed; for example, "hello" gives a body length of 12 + 5 + 16 = 33.
        return ByteBuffer.allocate(16 + 12 + sealed.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(magic).putInt(seq).putInt(flags).putInt(12 + sealed.length).put(nonce).put(sealed).array();
    }

    private void write(byte[]... packets) {
        for (byte[] p : packets) {
            // Each packet must go out whole within the 2000 timeout; a short write fails the test.
            assertEquals(p.length, DataBusSessionNative.sendDataNative(raw, p, 0, p.length, 2000));
        }
    }

    private byte[] read(int len) {
        byte[] b = new byte[len];
        // Loops because one recv may return fewer bytes than requested; an n of 0 or less fails
        // the assert instead of spinning forever.
        for (int got = 0, n; got < len; got += n) {
            n = (int) DataBusSessionNative.recvDataNative(raw, b, got, len - got, 2000);
            assertTrue("raw end read " + got + " of " + len, n > 0);
        }
        return b;
    }

    /** Reads one packet from the raw end: its parsed head and the opened payload. */
    private Object[] readPacket() throws Exception {
        byte[] head = read(16);
        // The head is read on its own first, because only its length field says how many body
        // bytes belong to this packet on the stream.
        Packet pkt = Packet.parseHead(head, 0, 16);
        assertNotNull("header must parse (magic 0xBABEFACE)", pkt);
        byte[] body = read(pkt.getDataLen());
        // Cross-checks the seq in the header against the seq carried at the start of the nonce.
        assertEquals("nonce starts with the seq", pkt.getSeq(), Util.byte2Int(body));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                new GCMParameterSpec(128, Arrays.copyOf(body, 12)));
        return new Object[] {pkt, cipher.doFinal(body, 12, body.length - 12)};
    }

    @Test
    public void sentBytesLeaveAsSealedPacketsWithRisingSeq() throws Exception {
        assertEquals(0, session.sendBytes("hello".getBytes(StandardCharsets.UTF_8)));
        assertEquals(0, session.sendBytes("world!".getBytes(StandardCharsets.UTF_8)));
        Object[] first = readPacket();
        Object[] second = readPacket();
        assertEquals(Packet.FLAG_BYTES, ((Packet) first[0]).getFlags());
        // A 12-byte nonce, 5 bytes of "hello" and a 16-byte tag.
        assertEquals(12 + 5 + 16, ((Packet) first[0]).getDataLen());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), (byte[]) first[1]);
        assertArrayEquals("world!".getBytes(StandardCharsets.UTF_8), (byte[]) second[1]);
        // Consecutive sends must get consecutive seqs; the starting value is not checked.
        assertEquals(((Packet) first[0]).getSeq() + 1, ((Packet) second[0]).getSeq());
    }

    @Test
    public void receivedPacketsAreDeliveredOnceAcknowledgedAndBadMagicClosesTheSession() throws Exception {
        int magic = Packet.MAGIC_NUMBER;
        // in-order, out-of-order, then replays of seen seqs, then a fresh seq to show the replays were passed
        write(packet(magic, 1, 0, "a"), packet(magic, 3, 0, "c"), packet(magic, 2, 0, "b"),
                packet(magic, 1, 0, "a"), packet(magic, 3, 0, "c"), packet(magic, 4, 0, "d"));
        // Expected order is arrival order with the replays removed: c comes before b because
        // nothing waits for seq 2, and a delivered replay would show up ahead of d.
        for (String expected : new String[] {"a", "c", "b", "d"}) {
            assertEquals(expected, bytes.poll(5, TimeUnit.SECONDS));
        }
        // a sync message reaches onMessageReceived and is answered with an ack carrying its seq
        write(packet(magic, 5, Packet.FLAG_MESSAGE, "m"));
        assertEquals("m", messages.poll(5, TimeUnit.SECONDS));
        Object[] ack = readPacket();
        assertEquals(Packet.FLAG_ACK, ((Packet) ack[0]).getFlags());
        assertEquals(5, ((Packet) ack[0]).getSeq());
        // The ack body is the acknowledged seq as four bytes, sealed like any other payload.
        assertArrayEquals(Util.int2Byte(5), (byte[]) ack[1]);
        // a packet with a wrong magic is not delivered; the stream can't be framed any more and the session closes
        write(packet(0x12345678, 6, 0, "x"));
        assertTrue("session closed", closed.await(5, TimeUnit.SECONDS));
        // Once the session is closed, it is no longer found under fd.
        assertNull(SessionManager.getInstance().getSession(fd));
        // The bytes queue was drained by the loop above, so this shows that x, sent with the wrong
        // magic, was never delivered.
        assertEquals(0, bytes.size());
    }
}
