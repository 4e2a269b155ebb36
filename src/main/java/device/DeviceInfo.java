/*
 * Singleton that returns the device name the user sees, taken from a system property.
 */
package device;

import android.os.Build;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * This phone's name as the user sees it.
 */
public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    /**
     * The market name (ro.config.marketing_name), else the model.
     */
    public String getDeviceName() {
        String name = SystemPropertiesEx.get("ro.config.marketing_name");
        // A null or empty property falls back to Build.MODEL, so devices without a market name
        // report their model.
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }
}
