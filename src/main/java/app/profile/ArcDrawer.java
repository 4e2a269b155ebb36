/*
 * Shapes a corner as one straight diagonal cut, running from a point on the vertical edge to the
 * matching point on the horizontal edge, both at length times factor from the corner.
 */
package app.profile;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class ArcDrawer extends CornerTreatment {

    @Override
    public final void getCornerPath(ShapePath path, float angle, float factor, float length) {
        // The cut starts at (0, length * factor); its shadow starts at 180 degrees and sweeps 90.
        path.reset(0.0f, length * factor, 180.0f, 90.0f);
        // Sine of 90 degrees is 1, so the end point's x is length * factor.
        double sin = Math.sin(Math.toRadians(90.0f));
        double lengthValue = length;
        double factorValue = factor;
        // Example: length 10 and factor 0.5 give a line from (0, 5) to (5, 0), since sin 0 is 0.
        path.lineTo((float) (sin * lengthValue * factorValue), (float) (Math.sin(Math.toRadians(0.0f)) * lengthValue * factorValue));
    }
}
