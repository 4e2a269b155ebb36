// Stands in for the name lookup of CameraX's CaptureSession.State (androidx.camera, not served here). States are
// numbered from 1 in declaration order; 0 stands for no state.
package app.camera;

public final class ParamFormatHelper {
    private static final String[] STATE_NAMES = {
            "null", "UNINITIALIZED", "INITIALIZED", "GET_SURFACE", "OPENING", "OPENED", "CLOSED", "RELEASING", "RELEASED"
    };

    private ParamFormatHelper() {
    }

    public static String stateName(int state) {
        if (state < 0 || state >= STATE_NAMES.length) {
            return "null";
        }
        return STATE_NAMES[state];
    }
}
