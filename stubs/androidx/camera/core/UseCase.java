// Stands in for CameraX's androidx.camera.core.UseCase (androidx.camera, not served here): what a camera is bound
// to, with the target size and rotation its builder was given.
package androidx.camera.core;

import android.util.Size;

public abstract class UseCase {
    final Size targetResolution;
    final int targetRotation;

    UseCase(Size targetResolution, int targetRotation) {
        this.targetResolution = targetResolution;
        this.targetRotation = targetRotation;
    }
}
