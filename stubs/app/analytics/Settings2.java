// Stand-in for the vendor analytics SDK's Settings2, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;

/**
 * The process-wide settings of the analytics SDK, held by the SenderRegistry.
 */
public final class Settings2 {
    public String appId = "";
    public String customAppId = "";
    public String[] preloadUrls = new String[0];
    public Context context;
    public String packageName = "";
    public String appVersion = "";
    public String previousAppVersion = "";
    public String magicVersion = "";
    public String deviceId = "";
    public boolean bouncyCastleEnabled;
    /** Whether records are written to MMKV rather than SharedPreferences. */
    public boolean useMmkv;
}
