// Stand-in for CameraX's androidx.camera.core.CameraSelector (CameraX is not available): selects the cameras
// of one lens facing (0 front, 1 back) from the lens facings of the known cameras.
package camera;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class LensFacingSelector {
    public static final LensFacingSelector DEFAULT_FRONT = new LensFacingSelector(0);
    public static final LensFacingSelector DEFAULT_BACK = new LensFacingSelector(1);

    private final Integer lensFacing;

    public LensFacingSelector(Integer lensFacing) {
        this.lensFacing = lensFacing;
    }

    public Integer getLensFacing() {
        return lensFacing;
    }

    /**
     * Keeps the cameras of this lens facing; throws IllegalArgumentException when none is left.
     */
    public LinkedHashSet<Integer> filter(Collection<Integer> cameras) {
        LinkedHashSet<Integer> result = new LinkedHashSet<>();
        for (Integer camera : cameras) {
            if (lensFacing == null || lensFacing.equals(camera)) {
                result.add(camera);
            }
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        return result;
    }
}
