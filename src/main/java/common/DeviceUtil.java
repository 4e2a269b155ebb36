/*
 * Static helpers that read system properties and fall back to locale or build values when a
 * property is null or empty.
 */
package common;

import android.os.Build;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * What kind of device this is and where it is sold, from the system properties.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * Whether the device is sold outside China: ro.product.locale.region (or the locale's country) other than CN.
     */
    public static boolean isOversea() {
        String region = SystemPropertiesEx.get("ro.product.locale.region");
        if (region == null || region.isEmpty()) {
            // An empty country also counts as oversea, because only CN makes the result false.
            region = java.util.Locale.getDefault().getCountry();
        }
        return !"CN".equalsIgnoreCase(region);
    }

    /**
     * "tablet", "tv" or "default", from ro.build.characteristics.
     */
    public static String getDeviceType() {
        String characteristics = SystemPropertiesEx.get("ro.build.characteristics");
        if (characteristics == null || characteristics.isEmpty()) {
            characteristics = Build.TYPE;
        }
        // Tablet is checked before tv, so a value containing both words gives tablet; the match is
        // a case-sensitive substring test.
        if (characteristics.contains("tablet")) {
            return "tablet";
        }
        if (characteristics.contains("tv")) {
            return "tv";
        }
        return "default";
    }
}
