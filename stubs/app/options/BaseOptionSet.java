// Stands in for CameraX's OptionsBundle (androidx.camera, not served here): a read-only view of options, each
// with its values per priority, ordered by option name.
package app.options;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class BaseOptionSet implements Config {
    public static final Comparator<Option> KEY_COMPARATOR = (a, b) -> a.name.compareTo(b.name);

    protected final TreeMap<Option, Map<ConfigEntry, Object>> values;

    public BaseOptionSet(TreeMap<Option, Map<ConfigEntry, Object>> values) {
        this.values = values;
    }

    @Override
    public Set<Option> keys() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public Set<ConfigEntry> entries(Option option) {
        Map<ConfigEntry, Object> entryValues = values.get(option);
        if (entryValues == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(entryValues.keySet());
    }

    @Override
    public Object get(Option option, ConfigEntry entry) {
        Map<ConfigEntry, Object> entryValues = values.get(option);
        if (entryValues == null) {
            throw new IllegalArgumentException("Option does not exist: " + option.name);
        }
        if (!entryValues.containsKey(entry)) {
            throw new IllegalArgumentException("Option does not exist: " + option.name + " with priority=" + entry);
        }
        return entryValues.get(entry);
    }
}
