package common;

/**
 * Whether the crypto helpers use the BouncyCastle provider.
 */
public final class EncryptUtil {
    public static volatile boolean bouncyCastleFlag;

    private EncryptUtil() {
    }
}
