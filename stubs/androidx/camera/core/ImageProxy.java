// Stands in for CameraX's androidx.camera.core.ImageProxy (androidx.camera, not served here): one camera frame
// handed to an analyzer, which must close it before the camera hands on the next one.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    int getWidth();

    int getHeight();

    @Override
    void close();
}
