// Stands in for CameraX's FocusMeteringResult (androidx.camera, not served here): whether focusing succeeded.
package app.camera;

public final class FocusResult {
    public final boolean focusSuccessful;

    public FocusResult(boolean focusSuccessful) {
        this.focusSuccessful = focusSuccessful;
    }
}
