// Stand-in for the vendor analytics SDK's EncryptUtil, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package common;

/**
 * Whether the crypto helpers use the BouncyCastle provider.
 */
public final class EncryptUtil {
    public static volatile boolean bouncyCastleFlag;

    private EncryptUtil() {
    }
}
