// Stands in for CameraX's androidx.camera.core.MeteringPoint (androidx.camera, not served here): a point of the
// camera's view to focus on, as fractions of its width and height.
package androidx.camera.core;

public final class MeteringPoint {
    private final float x;
    private final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
