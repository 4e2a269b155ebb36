/*
 * Reads SDK_INT by reflection once, when the class is initialized, and keeps the result in value.
 */
package platform;

/**
 * The Android SDK level the code runs on, read from android.os.Build.VERSION.SDK_INT; null off
 * Android or when it cannot be read.
 */
public final class SdkVersion {
    public static final Integer value = read();

    private SdkVersion() {
    }

    private static Integer read() {
        try {
            Object sdk = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            return sdk instanceof Integer ? (Integer) sdk : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
