// Stand-in for the vendor analytics SDK's FlashManager, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.common.AppEnv;
import storage.Checks;

/**
 * The device's report key. A key applied after a flash-window report records the time in
 * "Privacy_MY"/"flashKeyTime", which starts the next 12-hour window of ReportTask.
 */
public final class FlashManager {
    private static FlashManager instance;

    public final Context context;
    public String key = "";
    public String appliedKey = "";
    public String deviceId = "";

    private FlashManager(Context context) {
        this.context = context;
    }

    public static synchronized FlashManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlashManager(context);
        }
        return instance;
    }

    /** A new random 32-hex-character key. */
    public String generateKey() {
        return AppEnv.generateAesKeyHex();
    }

    /** Drops the keys and the window start. */
    public void reset() {
        key = "";
        appliedKey = "";
        Checks.removeKey("Privacy_MY", "flashKeyTime");
    }

    public void applyKey(String derivedKey) {
        appliedKey = derivedKey;
        Checks.putLong(System.currentTimeMillis(), "Privacy_MY", "flashKeyTime");
    }

    /** SHA-256 of the device id, as hex; "" if the digest is missing. */
    public static String deriveKey(String deviceId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return AppEnv.bytesToHex(digest.digest(deviceId.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            AnalyticsLog.reportException();
            return "";
        }
    }
}
