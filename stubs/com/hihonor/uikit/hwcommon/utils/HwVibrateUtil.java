// Stand-in for the vendor UI kit's haptics helper (com.hihonor.uikit.hwcommon.utils.HwVibrateUtil): each effect id
// plays the platform's clock-tick haptic feedback on the view. This phone reports no vendor motor description.
package com.hihonor.uikit.hwcommon.utils;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class HwVibrateUtil {
    private HwVibrateUtil() {
    }

    /** The vendor's description of the phone's vibration motor: none here. */
    public static String getVibratorNum() {
        return "";
    }

    public static void vibrator(View view, int effectId, int flags) {
        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
    }
}
