// Stand-in for the vendor UI kit's haptics helper (com.hihonor.uikit.hwcommon.utils.HwVibrateUtil): the phone's
// vibrator plays a short tick for each effect id. This phone reports no vendor motor description.
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

public final class HwVibrateUtil {
    private HwVibrateUtil() {
    }

    /** The vendor's description of the phone's vibration motor: none here. */
    public static String getVibratorNum() {
        return "";
    }

    public static void vibrator(View view, int effectId, int flags) {
        Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
    }
}
