/*
 * Forwards every call to one fixed PathInterpolator made with the instance; because its ends are
 * (0,0) and (1,1), input 0 gives 0 and input 1 gives 1.
 */
package interpolator;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The card animations' curve: a cubic Bezier that starts briskly and eases out (0.2, 0, 0.2, 1).
 */
public class CardAnimInterpolator implements Interpolator {
    private final PathInterpolator curve = new PathInterpolator(0.2f, 0f, 0.2f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
