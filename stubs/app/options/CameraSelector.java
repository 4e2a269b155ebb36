// Stand-in for CameraX's androidx.camera.core.impl.CameraRepository (CameraX is not available): keeps the
// cameras it was given, each known by its lens facing (0 front, 1 back).
package app.options;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class CameraSelector {
    private final LinkedHashSet<Integer> cameras = new LinkedHashSet<>();

    public CameraSelector(Collection<Integer> cameras) {
        this.cameras.addAll(cameras);
    }

    public LinkedHashSet<Integer> getCameras() {
        return new LinkedHashSet<>(cameras);
    }
}
