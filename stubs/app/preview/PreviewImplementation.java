// Stands in for CameraX camera-view's PreviewViewImplementation (androidx.camera, not served here): the base of a
// way to show a preview inside a PreviewView (TextureViewImpl is the TextureView one).
package app.preview;

import android.graphics.Bitmap;
import android.util.Size;
import android.view.View;

import androidx.camera.view.PreviewView;

import com.google.common.util.concurrent.ListenableFuture;

import app.camera.SurfaceRequest;
import app.display.SurfaceCallback;

public abstract class PreviewImplementation {
    public final PreviewView previewView;
    public final ViewInfo viewInfo;
    public Size resolution;
    public boolean surfaceProvided;

    protected PreviewImplementation(PreviewView previewView, ViewInfo viewInfo) {
        this.previewView = previewView;
        this.viewInfo = viewInfo;
    }

    public abstract void onAttached();

    public abstract void markDetached();

    public abstract void onSurfaceRequested(SurfaceRequest surfaceRequest, SurfaceCallback callback);

    /** Completes when the next frame has reached the view. */
    public abstract ListenableFuture requestSurfaceFuture();

    public abstract View getView();

    public abstract Bitmap getPreviewBitmap();

    /** Called once a surface has been handed to the camera: the view now shows the camera's frames. */
    public void onSurfaceProvided() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
