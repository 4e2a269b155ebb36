// Stand-in for the vendor's spring interpolator (interpolator.DampingInterpolator): a damped spring
// from 0 to 1 (unit mass), whose duration is the time it takes to settle within 0.1%.
package interpolator;

import android.view.animation.Interpolator;

public class DampingInterpolator implements Interpolator {
    private static final float SETTLE = 0.001f;

    private final float omega;
    private final float zeta;
    private final float durationMs;

    public DampingInterpolator(float stiffness, float damping) {
        omega = (float) Math.sqrt(stiffness);
        zeta = damping / (2f * omega);
        // Envelope e^(-zeta*omega*t) falls below SETTLE at t = -ln(SETTLE) / (zeta*omega).
        durationMs = (float) (-Math.log(SETTLE) / (Math.min(zeta, 1f) * omega) * 1000.0);
    }

    public float getDuration() {
        return durationMs;
    }

    @Override
    public float getInterpolation(float input) {
        double t = input * durationMs / 1000.0;
        double value;
        if (zeta < 1f) {
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            value = 1 - Math.exp(-zeta * omega * t)
                * (Math.cos(wd * t) + zeta * omega / wd * Math.sin(wd * t));
        } else {
            value = 1 - Math.exp(-omega * t) * (1 + omega * t);
        }
        return input >= 1f ? 1f : (float) value;
    }
}
