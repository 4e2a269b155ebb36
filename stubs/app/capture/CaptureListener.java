// Stands in for the CameraX (androidx.camera, not served here) callback role that R8 merged into
// app.helpers.ActivityBatch. ActivityBatch overrides none of its methods, so it declares none.
package app.capture;

public interface CaptureListener {
}
