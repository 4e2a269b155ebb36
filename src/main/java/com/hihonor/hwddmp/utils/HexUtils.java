/*
 * Converts between bytes and hex text, and formats a value's low 32 bits as eight hex digits.
 */
package com.hihonor.hwddmp.utils;

/**
 * Hex text of byte arrays.
 */
public final class HexUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    /**
     * Two upper-case digits per byte, no separator; null gives "".
     */
    public static String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift sign-extends negative bytes, so both nibbles are masked; -1 gives "FF".
            sb.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Bytes of a hex text (either case).
     *
     * @param hex two digits a byte
     * @return the bytes, or null for null or odd-length text
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt accepts either case but throws NumberFormatException on a non-hex pair;
            // "0aFF" gives {10, -1}, and "" gives an empty array.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Hex text of the low 32 bits of a value, big-endian.
     *
     * @param value the value
     * @return eight hex digits
     */
    public static String intToUint32Hex(long value) {
        // The mask drops the sign and upper bits: -1 gives FFFFFFFF and 0x100000010 gives
        // 00000010. Locale.ROOT keeps the digits ASCII.
        return String.format(java.util.Locale.ROOT, "%08X", value & 0xFFFFFFFFL);
    }
}
