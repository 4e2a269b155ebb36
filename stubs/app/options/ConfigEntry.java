// Stands in for CameraX's Config.OptionPriority (androidx.camera, not served here). The declared order is the
// priority order: ALWAYS_OVERRIDE is the highest, so it is the smallest in the natural order.
package app.options;

public enum ConfigEntry {
    ALWAYS_OVERRIDE,
    REQUIRED,
    OPTIONAL
}
