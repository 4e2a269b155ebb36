/*
 * Masks device ids for display and encrypts data with AES-CBC under a key stored per device id.
 * The stored text splits into a wrap key and a wrapped key, and unwrapping gives hex text that
 * decodes to the AES key. Failures come back as null or empty text, except where hex decoding
 * throws.
 */
package com.hihonor.hwddmp.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Safety helpers of the device bus SDK.
 */
public final class SafetyUtils {
    private static final int SHOWN_CHARS = 4;

    private SafetyUtils() {
    }

    /**
     * Masks a device id for logs and reports: only its first and last characters stay readable.
     */
    public static String toSecureStringDeviceID(String deviceId) {
        // Ids of eight or fewer characters are wholly masked, so the kept ends never meet;
        // "ABCDEFGHIJ" gives "ABCD******GHIJ".
        if (deviceId == null || deviceId.length() <= 2 * SHOWN_CHARS) {
            return "******";
        }
        return deviceId.substring(0, SHOWN_CHARS) + "******" + deviceId.substring(deviceId.length() - SHOWN_CHARS);
    }

    /**
     * The shared preferences that hold each device's stored key, as hex text: 32 digits of a wrap key, then
     * the hex of IV and AES-CBC ciphertext of the device key's own hex text under that wrap key.
     */
    public static final String KEY_PREFERENCES = "hwddmp_device_keys";

    /**
     * 32 hex digits decode to 16 bytes, which is an AES-128 key.
     */
    private static final int WRAP_KEY_HEX_LEN = 32;

    /**
     * The AES block size; the first 16 decoded bytes are the IV.
     */
    private static final int IV_LEN = 16;

    public static String getKeyFromSharedpreferences(String devId, Context context) {
        if (devId == null || context == null) {
            return null;
        }
        // Null when there is no entry for devId.
        return context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE).getString(devId, null);
    }

    /**
     * Unwraps a stored device key.
     *
     * @param encKeyHex hex of IV and ciphertext
     * @param context unused
     * @param devId unused
     * @param wrapKey the key it was wrapped with
     * @return the device key's hex text, or "" when it does not unwrap
     */
    public static String desEncrypt(String encKeyHex, Context context, String devId, byte[] wrapKey) {
        byte[] wrapped = HexUtils.hexToBytes(encKeyHex);
        // At least one byte must follow the IV; odd-length hex decodes to null and so ends here as
        // "".
        if (wrapped == null || wrapped.length <= IV_LEN || wrapKey == null) {
            return "";
        }
        byte[] plain = desEncryptByte(Arrays.copyOfRange(wrapped, IV_LEN, wrapped.length), wrapKey,
                Arrays.copyOf(wrapped, IV_LEN));
        return plain == null ? "" : new String(plain, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * AES-CBC decryption.
     *
     * @return the plain bytes, or null when they do not decrypt
     */
    public static byte[] desEncryptByte(byte[] data, byte[] key, byte[] iv) {
        return aes(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /**
     * AES-CBC encryption under the stored key of a device.
     *
     * @return the ciphertext, or null without a usable stored key
     */
    public static byte[] AESEncrypt(Context context, String devId, byte[] plain, byte[] iv) {
        // The stored text must be longer than 64 digits: 32 for the wrap key and 32 for the IV,
        // then ciphertext. With 128 digits, 32 form the wrap key and the other 96 decode to 48
        // bytes: 16 of IV and 32 of ciphertext.
        String stored = getKeyFromSharedpreferences(devId, context);
        if (stored == null || stored.length() <= 2 * WRAP_KEY_HEX_LEN) {
            return null;
        }
        String keyHex = desEncrypt(stored.substring(WRAP_KEY_HEX_LEN), context, devId,
                HexUtils.hexToBytes(stored.substring(0, WRAP_KEY_HEX_LEN)));
        byte[] key = HexUtils.hexToBytes(keyHex);
        // A failed unwrap yields empty text, which decodes to an empty array rather than null, so
        // emptiness is tested separately.
        return keyHex.isEmpty() || key == null ? null : aes(Cipher.ENCRYPT_MODE, plain, key, iv);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key, byte[] iv) {
        if (data == null || key == null || iv == null) {
            return null;
        }
        try {
            // A new Cipher is made on each call, so no cipher state is shared between threads;
            // PKCS5 padding rounds output up to whole blocks, so 20 plain bytes give 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtil.e("SafetyUtils", "aes failed: " + e.getMessage());
            return null;
        }
    }

    public static byte[] generateRandomBytes(int length) {
        byte[] bytes = new byte[length];
        // A new SecureRandom is made on each call; a negative length throws when the array is
        // created.
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * The parts one after another.
     */
    public static byte[] getByte(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // Parts are written in argument order; a null part throws NullPointerException.
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
