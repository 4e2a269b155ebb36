/*
 * Abstract CameraX Quirk base type that declares no members of its own.
 */
package app.quirks;

import androidx.camera.core.impl.Quirk;

public abstract class BaseQuirk implements Quirk {
}
