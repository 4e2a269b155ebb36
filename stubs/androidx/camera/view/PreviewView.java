// Stands in for CameraX's androidx.camera.view.PreviewView (androidx.camera, not served here): the view that
// shows a Preview use case's frames, here in an ImageView child scaled as the scale type asks.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public final class PreviewView extends FrameLayout {
    private final ImageView frameView;
    private ImplementationMode implementationMode = ImplementationMode.PERFORMANCE;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(ScaleType scaleType) {
        frameView.setScaleType(scaleType.imageScaleType);
    }

    public void setImplementationMode(ImplementationMode mode) {
        // The mode is only stored here. In CameraX it picks between a SurfaceView and a
        // TextureView for the preview.
        implementationMode = mode;
    }

    public ImplementationMode getImplementationMode() {
        return implementationMode;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return request -> request.provideFrameSink(frameView::setImageBitmap);
    }

    public enum ScaleType {
        FILL_CENTER(ImageView.ScaleType.CENTER_CROP);

        final ImageView.ScaleType imageScaleType;

        ScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
        }
    }

    public enum ImplementationMode {
        PERFORMANCE,
        COMPATIBLE
    }
}
