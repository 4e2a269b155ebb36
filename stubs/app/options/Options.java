// Stands in for CameraX's MutableConfig (androidx.camera, not served here): a Config that takes new values.
package app.options;

public interface Options extends Config {
    /** Stores the value under the OPTIONAL priority. */
    void setOptional(Option option, Object value);
}
