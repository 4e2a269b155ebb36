// Stands in for CameraX's camera2 CaptureSession (CameraX is not served here): it keeps the session's
// state, which close and release move on.
package capture;

public class CaptureSession {
    public static final int OPENED = 0;
    public static final int CLOSED = 1;
    public static final int RELEASED = 2;

    public int state = OPENED;

    public synchronized void close() {
        if (state == OPENED) {
            state = CLOSED;
        }
    }

    /**
     * Goes straight to RELEASED and returns nothing, whereas CameraX's release returns a future.
     */
    public synchronized void release() {
        state = RELEASED;
    }
}
