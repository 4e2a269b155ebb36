// Stands in for CameraX's androidx.camera.core.CameraInfo (androidx.camera, not served here): the camera's zoom
// and torch state.
package androidx.camera.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public final class CameraInfo {
    final MutableLiveData<ZoomState> zoomState;
    final MutableLiveData<Integer> torchState = new MutableLiveData<>(0);

    CameraInfo(float maxZoomRatio) {
        zoomState = new MutableLiveData<>(new ZoomState(1f, 1f, maxZoomRatio));
    }

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    /** 1 while the torch is on, 0 while it is off. */
    public LiveData<Integer> getTorchState() {
        return torchState;
    }
}
