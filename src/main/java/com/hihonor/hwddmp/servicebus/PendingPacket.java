/*
 * Passes one reply from the receiving thread to the sending thread, using this object's monitor to
 * guard isSet and data.
 */
package com.hihonor.hwddmp.servicebus;

/**
 * A packet sent with a sequence number whose reply is awaited: the sender waits in getData until the reply's
 * data is set, or null when the wait times out or the channel gives up on it.
 */
public class PendingPacket {
    private final int seq;

    private boolean isSet = false;

    private byte[] data;

    public PendingPacket(int seq) {
        this.seq = seq;
    }

    public synchronized void setData(byte[] data) {
        this.data = data;
        // isSet rather than a null test marks arrival, so a null reply still ends the wait.
        this.isSet = true;
        notifyAll();
    }

    public synchronized byte[] getData(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long left = timeoutMs;
        // The deadline is recomputed after each wake-up. For example, with a 500 ms timeout and a
        // wake-up at 200 ms, the wait continues for 300 ms. A timeout of 0 or less returns at
        // once.
        while (!isSet && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and null is returned, even if data was set
                // meanwhile.
                Thread.currentThread().interrupt();
                return null;
            }
            left = end - System.currentTimeMillis();
        }
        return data;
    }
}
