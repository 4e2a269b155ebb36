// Stands in for CameraX's core.util.Preconditions (androidx.camera, not served here): argument and state checks.
package app.core;

public final class Preconditions {
    private Preconditions() {
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
