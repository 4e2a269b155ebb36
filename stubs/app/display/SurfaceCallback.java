// Stands in for CameraX camera-view's OnSurfaceNotInUseListener (androidx.camera, not served here): told when the
// camera no longer uses the surface it was given.
package app.display;

public interface SurfaceCallback {
    void onSurfaceNotInUse();
}
