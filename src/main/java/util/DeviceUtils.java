package util;

import android.content.Context;
import android.util.TypedValue;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Device checks and sizes for the scanning screen.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * A TV build lists "tv" among its ro.build.characteristics.
     */
    public static boolean isTv() {
        String characteristics = SystemPropertiesEx.get("ro.build.characteristics", "");
        for (String characteristic : characteristics.split(",")) {
            if ("tv".equals(characteristic.trim())) {
                return true;
            }
        }
        return false;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
