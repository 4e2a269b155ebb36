// Stands in for CameraX's androidx.camera.core.impl.Quirk (androidx.camera, not served here): the marker type
// of a device-specific workaround.
package androidx.camera.core.impl;

public interface Quirk {
}
