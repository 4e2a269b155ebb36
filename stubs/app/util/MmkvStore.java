// Stand-in for the vendor analytics SDK's MmkvStore, which the first commit lacks:
// written from its callers, doing its work in the JVM.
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
