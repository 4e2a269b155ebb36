// Stands in for CameraX's androidx.camera.core.CameraControl (androidx.camera, not served here): switches the
// camera's torch, sets its zoom within the range it allows and focuses on a point (the stand-in's lens is always
// in focus, so focusing succeeds while the camera is open).
package androidx.camera.core;

import androidx.concurrent.futures.ResolvableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import app.camera.FocusResult;

public final class CameraControl {
    private final Camera camera;

    CameraControl(Camera camera) {
        this.camera = camera;
    }

    public ListenableFuture<Void> enableTorch(boolean torch) {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        if (!camera.isOpen()) {
            // CameraX fails this future with CameraControl.OperationCanceledException while the
            // camera is inactive. It uses IllegalStateException only when the camera has no flash
            // unit, which this stub never checks.
            future.setException(new IllegalStateException("Camera is not active."));
            return future;
        }
        Camera.publish(camera.info.torchState, torch ? 1 : 0);
        future.set(null);
        return future;
    }

    public ListenableFuture<Void> setZoomRatio(float ratio) {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        ZoomState zoom = camera.info.zoomState.getValue();
        if (ratio < zoom.getMinZoomRatio() || ratio > zoom.getMaxZoomRatio()) {
            future.setException(new IllegalArgumentException("Requested zoomRatio " + ratio + " is not within valid range ["
                    + zoom.getMinZoomRatio() + " , " + zoom.getMaxZoomRatio() + "]"));
            return future;
        }
        Camera.publish(camera.info.zoomState, new ZoomState(ratio, zoom.getMinZoomRatio(), zoom.getMaxZoomRatio()));
        future.set(null);
        return future;
    }

    public ListenableFuture<FocusResult> startFocusAndMetering(FocusMeteringAction action) {
        ResolvableFuture<FocusResult> future = ResolvableFuture.create();
        MeteringPoint point = action.getPoint();
        boolean inView = point.getX() >= 0f && point.getX() <= 1f && point.getY() >= 0f && point.getY() <= 1f;
        if (!camera.isOpen()) {
            future.setException(new IllegalStateException("Camera is not active."));
        } else {
            future.set(new FocusResult(inView));
        }
        return future;
    }
}
