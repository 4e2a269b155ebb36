// Stands in for CameraX's FlashAvailabilityBufferUnderflowQuirk (androidx.camera, not served here): devices whose
// camera characteristics throw BufferUnderflowException when asked for FLASH_INFO_AVAILABLE.
package androidx.camera.camera2.internal.compat.quirk;

import android.os.Build;

import androidx.camera.core.impl.Quirk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FlashAvailabilityBufferUnderflowQuirk implements Quirk {
    // Manufacturer and model, lower case, of the devices known to throw.
    private static final Set<String> KNOWN_AFFECTED_MODELS = new HashSet<>(Arrays.asList("sprd/lemp", "sprd/dm20c"));

    static boolean load() {
        return KNOWN_AFFECTED_MODELS.contains(Build.MANUFACTURER.toLowerCase(Locale.US) + "/" + Build.MODEL.toLowerCase(Locale.US));
    }
}
