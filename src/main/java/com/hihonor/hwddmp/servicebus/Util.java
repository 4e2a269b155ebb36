/*
 * Packs and unpacks 32-bit ints as four little-endian bytes, lowest byte first, and wraps array
 * copying and byte-order reversal for the channel code.
 */
package com.hihonor.hwddmp.servicebus;

/**
 * Byte helpers of the channels. Ints are laid out little-endian, as in the packet header.
 */
public final class Util {
    private Util() {
    }

    public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /**
     * Reads only data[0..3], so the array must hold at least four bytes; {0x01, 0x02, 0, 0} gives
     * 0x0201, which is 513.
     */
    public static int byte2Int(byte[] data) {
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
    }

    public static byte[] int2Byte(int value) {
        byte[] data = new byte[4];
        int2ByteArray(value, data);
        return data;
    }

    public static void int2ByteArray(int value, byte[] dest) {
        dest[0] = (byte) value;
        dest[1] = (byte) (value >>> 8);
        dest[2] = (byte) (value >>> 16);
        dest[3] = (byte) (value >>> 24);
    }

    /**
     * Swaps the byte order, so 0x01020304 becomes 0x04030201.
     */
    public static int reverseEndian(int value) {
        return Integer.reverseBytes(value);
    }
}
