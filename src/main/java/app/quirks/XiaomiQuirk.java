/*
 * Memberless CameraX quirk marker that QuirkRegistry adds only for one matching device.
 */
package app.quirks;

import androidx.camera.core.impl.Quirk;

public class XiaomiQuirk implements Quirk {
}
