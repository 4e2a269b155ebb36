// Stands in for CameraX's CaptureSession (androidx.camera, not served here): a capture session and its state,
// numbered as ParamFormatHelper.stateName reads it (5 = OPENED).
package app.camera;

public class CameraCaptureSessionImpl {
    public int state;
}
