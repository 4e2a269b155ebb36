// Stands in for CameraX camera-view's PreviewTransformation (androidx.camera, not served here): how a preview
// implementation's view is placed in the PreviewView; here only its scale type.
package app.preview;

import androidx.camera.view.PreviewView;

public final class ViewInfo {
    public PreviewView.ScaleType scaleType = PreviewView.ScaleType.FILL_CENTER;
}
