// Stands in for the part of CameraX (androidx.camera, not served here) that opens a camera for a set of use
// cases: ProcessCameraProvider reaches it from the other package.
package androidx.camera.core;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public final class CameraProvider {
    private CameraProvider() {
    }

    /** Opens the camera for the preview and the analysis among the use cases. */
    public static Camera open(Context context, LifecycleOwner owner, UseCase... useCases) {
        Preview preview = null;
        ImageAnalysis analysis = null;
        // Use cases other than Preview and ImageAnalysis are dropped here, while CameraX binds
        // every use case it is given.
        for (UseCase useCase : useCases) {
            if (useCase instanceof Preview) {
                preview = (Preview) useCase;
            } else if (useCase instanceof ImageAnalysis) {
                analysis = (ImageAnalysis) useCase;
            }
        }
        Camera camera = new Camera(context, owner, preview, analysis);
        camera.open();
        return camera;
    }

    public static void onLifecycle(Camera camera, Lifecycle.State state) {
        camera.onLifecycle(state);
    }

    public static void close(Camera camera) {
        camera.close();
    }
}
