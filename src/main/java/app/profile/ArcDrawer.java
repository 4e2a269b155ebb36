package app.profile;

import app.render.PathRenderer;

public final class ArcDrawer extends PathRenderer {

    @Override
    public final void drawArc(float factor, float length, OutlinePath path) {
        // The arc radius is length scaled by factor, starting at 180 degrees and sweeping 90.
        path.reset(length * factor, 180.0f, 90.0f);
        double sin = Math.sin(Math.toRadians(90.0f));
        double lengthValue = length;
        double factorValue = factor;
        // The endpoint is (length * factor, 0). Example: length 10, factor 0.5 gives (5, 0).
        path.lineTo((float) (sin * lengthValue * factorValue), (float) (Math.sin(Math.toRadians(0.0f)) * lengthValue * factorValue));
    }
}
