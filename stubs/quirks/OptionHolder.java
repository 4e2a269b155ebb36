// Stands in for a CameraX device quirk (CameraX is not served here) that network.MultiTypeHolder
// (kind 9) looks up in DeviceQuirks; the project reads no member of it.
package quirks;

import androidx.camera.core.impl.Quirk;

public final class OptionHolder implements Quirk {
}
