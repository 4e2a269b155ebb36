// Stand-in for the vendor's spring interpolator (spring.SpringInterpolator): a damped spring (unit
// mass) from 0 to the end value, starting at the given velocity; its duration is the time it takes
// to settle within 0.1% of the end.
package spring;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {
    private static final double SETTLE = 0.001;

    private final double omega;
    private final double zeta;
    private final double velocity;
    private final float end;
    private final float durationMs;

    public SpringInterpolator(float startVelocity, float stiffness, float damping, float end) {
        omega = Math.sqrt(stiffness);
        zeta = damping / (2 * omega);
        velocity = startVelocity;
        this.end = end;
        durationMs = (float) (-Math.log(SETTLE) / (Math.min(zeta, 1.0) * omega) * 1000.0);
    }

    public float getDuration() {
        return durationMs;
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f) {
            return end;
        }
        double t = input * durationMs / 1000.0;
        double x0 = -end;
        double x;
        if (zeta < 1) {
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            x = Math.exp(-zeta * omega * t)
                * (x0 * Math.cos(wd * t) + (velocity + zeta * omega * x0) / wd * Math.sin(wd * t));
        } else {
            x = Math.exp(-omega * t) * (x0 + (velocity + omega * x0) * t);
        }
        return (float) (end + x);
    }
}
