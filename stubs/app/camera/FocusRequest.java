// Stands in for CameraX's FocusMeteringAction (androidx.camera, not served here): a request to focus and meter.
// Nothing here reads a member of it.
package app.camera;

/**
 * Empty here; CameraX's FocusMeteringAction holds metering points and an auto-cancel duration.
 */
public class FocusRequest {
}
