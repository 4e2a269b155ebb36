// Stands in for CameraX's CameraCharacteristicsCompat (androidx.camera, not served here): the characteristics of
// one camera, read through the platform's CameraCharacteristics.
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;

public class CameraCharacteristicsCompat {
    private final CameraCharacteristics characteristics;

    public CameraCharacteristicsCompat(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * Queries the platform every time; CameraX caches most values.
     */
    public <T> T get(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
