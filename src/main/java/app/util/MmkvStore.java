package app.util;

import java.security.SecureRandom;

/**
 * Random bytes for keys and ids.
 */
public final class MmkvStore {
    private MmkvStore() {
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
