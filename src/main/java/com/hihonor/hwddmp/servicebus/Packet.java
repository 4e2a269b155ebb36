/*
 * Decodes the fixed 16-byte header that comes before packet data: magic value, sequence number,
 * flags and payload length, read as four little-endian ints. parseHead is the only way to build a
 * Packet, since the constructor is private. It returns null whenever its bounds, magic or length
 * checks fail, so callers must test for null. The flags word is stored as read, without checking
 * it against the FLAG and FILE constants.
 */
package com.hihonor.hwddmp.servicebus;

import com.hihonor.hwddmp.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import util.ParamFormatHelper;

class Packet {
    public static final int MAGIC_NUMBER = 0xBABEFACE;

    public static final int PACKET_HEAD_SIZE = 16;

    public static final int FLAG_BYTES = 0;

    public static final int FLAG_ACK = 0x1;

    public static final int FLAG_MESSAGE = 0x2;

    public static final int FILE_FIRST_FRAME = 0x3;

    public static final int FILE_ONGOINE_FRAME = 0x4;

    public static final int FILE_LAST_FRAME = 0x5;

    public static final int FILE_ONLYONE_FRAME = 0x6;

    public static final int FILE_ALLFILE_SENT = 0x7;

    public static final int FLAG_ASYNC_MESSAGE = 0x8;

    public static final int FLAG_SET_LOW_LATENCY = 0x9;

    public static final int FLAG_CMD = 0xA;

    public static final int FLAG_AUDIO = 0xB;

    public static final int FLAG_VIDEO = 0xC;

    private static final String TAG = "Packet";

    private int seq;

    private int flags;

    private int dataLen;

    private Packet(int seq, int flags, int dataLen) {
        this.seq = seq;
        this.flags = flags;
        this.dataLen = dataLen;
    }

    /**
     * The check offset+len <= 0 catches int overflow: offset 1 with len Integer.MAX_VALUE wraps to
     * a negative sum and is rejected. Example: 24 bytes of data, offset 4 and len 20 pass; len 15
     * fails because it is shorter than the header. dataLen is not compared with len.
     */
    public static Packet parseHead(byte[] data, int offset, int len) {
        if (data == null || offset < 0 || len < PACKET_HEAD_SIZE || (offset + len) <= 0 || (offset + len) > data.length) {
            LogUtil.e(TAG, "data=" + data + " offset=" + offset + " length=" + len);
            LogUtil.e(TAG, "parseHead: invalid parm");
            return null;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data, offset, PACKET_HEAD_SIZE);
        // ByteBuffer defaults to big-endian, so the order must be set before the first getInt.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int magicNumber = buffer.getInt();
        if (magicNumber != MAGIC_NUMBER) {
            LogUtil.e(TAG, ParamFormatHelper.format("parseHead: magicNumber=", magicNumber));
            return null;
        }

        int seq = buffer.getInt();
        int flags = buffer.getInt();
        int dataLen = buffer.getInt();

        // A zero or negative length is rejected, so a returned Packet always has a dataLen of at
        // least 1.
        if (dataLen <= 0) {
            LogUtil.e(TAG, ParamFormatHelper.format("parseHead: dataLen=", dataLen));
            return null;
        }

        return new Packet(seq, flags, dataLen);
    }

    public int getDataLen() {
        return dataLen;
    }

    public int getFlags() {
        return flags;
    }

    public int getSeq() {
        return seq;
    }
}
