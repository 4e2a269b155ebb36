package com.hihonor.hwddmp.servicebus;

import com.hihonor.hwddmp.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Growable receive buffer: bytes 0 to used hold unread data, and size is the array length.
 */
public class DataBuffer {
    /**
     * Minimun buffer size: 4KB
     */
    private static final int MIN_BUF_SIZE = 1024 * 4;

    /**
     *Maximum buffer size: 4MB
     */
    public static final int MAX_BUF_SIZE = 1024 * 1024 * 4;

    private static final String TAG = "DataBuffer";

    /**
     * Extra space reserved for the packet header and its fields
     */
    public static final int OVERHEAD_SIZE = 44;

    private ByteBuffer bb;

    private int size;

    private int used;

    public DataBuffer() {
        // Default capacity is 4096 plus 44 overhead, 4140 bytes.
        this(MIN_BUF_SIZE + OVERHEAD_SIZE);
    }

    public DataBuffer(int initialSize) {
        bb = allcateBuffer(initialSize);
        if (bb != null) {
            size = bb.array().length;
        } else {
            size = 0;
        }
        used = 0;
    }

    /**
     * Rounds the payload part up to a power-of-two multiple of 4KB, then adds the overhead; for
     * example 10000 gives 9956, which rounds to 16384, so 16428 bytes are allocated. Returns null
     * if the payload exceeds 4MB.
     */
    private ByteBuffer allcateBuffer(int initialSize) {
        // reduce packet header data len
        int bufferSize = initialSize - OVERHEAD_SIZE;
        if (bufferSize > MAX_BUF_SIZE) {
            LogUtil.e(TAG, "allcateBuffer: too large bufferSize=" + bufferSize);
            return null;
        }

        int newSize = MIN_BUF_SIZE;
        while (newSize < bufferSize) {
            newSize *= 2;
        }
        // add packet header data len
        newSize += OVERHEAD_SIZE;

        ByteBuffer b = ByteBuffer.allocate(newSize);
        if (b != null) {
            b.order(ByteOrder.LITTLE_ENDIAN);
            LogUtil.i(TAG, new String[] { "allocateBuffer: newSize=" + newSize + " real=" + b.array().length });
        } else {
            LogUtil.e(TAG, "allocateBuffer: failed, newSize=" + newSize);
        }
        return b;
    }

    public byte[] getBuf() {
        if (bb == null) {
            return null;
        }
        return bb.array();
    }

    public int getSize() {
        return size;
    }

    public int getUsed() {
        return used;
    }

    /**
     *scale the bytebuffer
     * @param consumed number of bytes consumed from the front of the buffer
     * @param required buffer length required for the next packet
     * @return result of scaling
     */
    public int resize(int consumed, int required) {
        // consumed may not exceed used, since the shift below copies from that offset.
        if (bb == null || consumed < 0 || consumed > used || required < 0) {
            LogUtil.e(TAG, "resize: invalid param");
            return -1;
        }

        if (required > MAX_BUF_SIZE + OVERHEAD_SIZE) {
            LogUtil.e(TAG, "resize: too large required=" + required);
            return -1;
        }

        // buffer used size minus consumed
        used = used - consumed;

        // The current array is kept when it already fits the next packet; leftover bytes are moved
        // to offset 0.
        if (size >= required) {
            if (consumed != 0 && used != 0) {
                // move remaining data to the front when buffer space is sufficient
                byte[] d = bb.array();
                System.arraycopy(d, consumed, d, 0, used);
            }
        } else {
            // The new array is exactly required bytes, not rounded like allcateBuffer.
            ByteBuffer b = ByteBuffer.allocate(required);
            if (b == null) {
                LogUtil.e(TAG, "resize: allocate failed, pktLen=" + required);
                return -1;
            }
            byte[] dst = b.array();
            int newSize = dst.length;
            if (used != 0) {
                byte[] src = bb.array();
                System.arraycopy(src, consumed, dst, 0, used);
            }
            LogUtil.i(TAG, new String[] { "resize: size=" + size + " to newSize=" + newSize });
            bb = b;
            size = newSize;
        }
        return 0;
    }

    /**
     * No bounds check; callers must keep used within size.
     */
    public void setUsed(int used) {
        this.used = used;
    }
}
