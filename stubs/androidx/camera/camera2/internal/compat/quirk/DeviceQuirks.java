// Stands in for CameraX's camera2 DeviceQuirks (androidx.camera, not served here): the quirks that apply to the
// device the code runs on, found once from Build when the class loads.
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.List;

public final class DeviceQuirks {
    private static final List<Quirk> QUIRKS = load();

    private DeviceQuirks() {
    }

    private static List<Quirk> load() {
        List<Quirk> quirks = new ArrayList<>();
        // Only this one quirk is checked here; CameraX's DeviceQuirks loads many quirk classes.
        if (FlashAvailabilityBufferUnderflowQuirk.load()) {
            quirks.add(new FlashAvailabilityBufferUnderflowQuirk());
        }
        return quirks;
    }

    /** The device's quirk of that class, or null when the device does not have it. */
    public static <T extends Quirk> T get(Class<T> quirkClass) {
        for (Quirk quirk : QUIRKS) {
            if (quirk.getClass() == quirkClass) {
                return quirkClass.cast(quirk);
            }
        }
        return null;
    }
}
