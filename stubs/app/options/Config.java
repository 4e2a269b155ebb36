// Stands in for CameraX's Config (androidx.camera, not served here): options with values kept per priority.
package app.options;

import java.util.Set;

public interface Config {
    /** The options that have at least one value. */
    Set<Option> keys();

    /** The priorities under which the option has a value. */
    Set<ConfigEntry> entries(Option option);

    /** The value stored for the option under the priority. */
    Object get(Option option, ConfigEntry entry);
}
