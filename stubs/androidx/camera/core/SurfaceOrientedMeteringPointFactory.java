// Stands in for CameraX's androidx.camera.core.SurfaceOrientedMeteringPointFactory (androidx.camera, not served
// here): makes metering points from coordinates on a surface of the given width and height.
package androidx.camera.core;

public final class SurfaceOrientedMeteringPointFactory {
    private final float width;
    private final float height;

    public SurfaceOrientedMeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(x / width, y / height);
    }
}
