// Stands in for a CameraX config that is being built (androidx.camera, not served here). Its users only pass
// it on, so it adds nothing to Options.
package app.options;

public interface MutableConfig extends Options {
}
