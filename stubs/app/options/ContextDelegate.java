// Stands in for CameraX's CameraControlInternal (androidx.camera, not served here): the camera controls that
// InstallCallback answers with its empty defaults (no interop config, empty sensor rect, completed futures).
package app.options;

import android.graphics.Rect;

import app.camera.FocusRequest;

import com.google.common.util.concurrent.ListenableFuture;

public interface ContextDelegate {
    /** The interop config in force, or null. */
    Config getDecorator();

    /** The sensor's active area. */
    Rect getBounds();

    /** Sets the zoom ratio. */
    ListenableFuture onScale(float ratio);

    /** Adds an interop config. */
    void onStateChanged(Config config);

    /** Adds this control's settings to a config being built. */
    void onResult(MutableConfig config);

    /** Starts focus and metering. */
    ListenableFuture onCreateRequest(FocusRequest request);

    /** Turns the torch on or off. */
    ListenableFuture requestPreload(boolean enabled);

    /** Sets the flash mode. */
    void onProgress(int mode);
}
