package torvebex.scan;

import android.view.ScaleGestureDetector;

import androidx.camera.core.ZoomState;

/**
 * Pinching the preview zooms the camera by the gesture's scale factor, within the camera's zoom range.
 */
public final class PinchListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final MainView host;

    public PinchListener(MainView host) {
        this.host = host;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (host.camera == null || host.cameraControl == null) {
            return false;
        }
        ZoomState zoom = host.camera.getCameraInfo().getZoomState().getValue();
        if (zoom == null) {
            return false;
        }
        float ratio = zoom.getZoomRatio() * detector.getScaleFactor();
        host.cameraControl.setZoomRatio(Math.max(zoom.getMinZoomRatio(), Math.min(zoom.getMaxZoomRatio(), ratio)));
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
