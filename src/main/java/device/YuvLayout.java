/*
 * Process-wide mutable setting with no instances; readers see whatever a caller wrote last.
 */
package device;

/**
 * How far the camera's frames are turned from the screen's upright, in degrees. 0 (frames already upright) unless
 * a caller sets it; any other value makes the analyzer turn each frame a quarter clockwise.
 */
public final class YuvLayout {
    public static int orientation;

    private YuvLayout() {
    }
}
