// Stand-in for the vendor's motion curve presets (motion.MotionCurves): the starting velocity a
// spring curve begins with; STANDARD starts at rest.
package motion;

public final class MotionCurves {
    public static final float STANDARD = 0f;

    private MotionCurves() {
    }
}
