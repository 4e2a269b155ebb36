/*
 * Mutable option set that keeps options in KEY_COMPARATOR order and maps each option to values
 * stored by priority. copyFrom copies every option and entry of a Config into new maps. set stores
 * a value under one priority. It throws when the value differs from the one at the smallest
 * existing priority and both priorities are ALWAYS_OVERRIDE or both are REQUIRED.
 */
package app.options;

import android.util.ArrayMap;

import app.helpers.MessageBuilder;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public final class OptionSet extends BaseOptionSet implements Options {
    public OptionSet(TreeMap<Option, Map<ConfigEntry, Object>> map) {
        super(map);
    }

    public static OptionSet empty() {
        return new OptionSet(new TreeMap<>(BaseOptionSet.KEY_COMPARATOR));
    }

    public static OptionSet copyFrom(Config config) {
        // Each option gets a new map, so later changes here do not alter the Config's maps; the
        // value objects themselves are shared.
        TreeMap<Option, Map<ConfigEntry, Object>> map = new TreeMap<>(BaseOptionSet.KEY_COMPARATOR);
        for (Option option : config.keys()) {
            Set<ConfigEntry> entries = config.entries(option);
            ArrayMap<ConfigEntry, Object> entryValues = new ArrayMap<>();
            for (ConfigEntry entry : entries) {
                entryValues.put(entry, config.get(option, entry));
            }
            map.put(option, entryValues);
        }
        return new OptionSet(map);
    }

    /**
     * Stores under OPTIONAL with the same conflict rules as set.
     */
    @Override
    public final void setOptional(Option option, Object value) {
        set(option, ConfigEntry.OPTIONAL, value);
    }

    public final void set(Option option, ConfigEntry priority, Object value) {
        Map<ConfigEntry, Object> objectMap = this.values.get(option);
        // First value for this option: a new map holding only this priority, with nothing to
        // conflict with.
        if (objectMap == null) {
            ArrayMap<ConfigEntry, Object> entryMap = new ArrayMap<>();
            this.values.put(option, entryMap);
            entryMap.put(priority, value);
            return;
        }
        // Collections.min uses ConfigEntry's natural order, so the compared value is the one at
        // the smallest priority present, which need not be the incoming priority.
        ConfigEntry existingPriority = Collections.min(objectMap.keySet());
        if (!Objects.equals(objectMap.get(existingPriority), value)) {
            // A different value under the same ALWAYS_OVERRIDE or REQUIRED priority is a conflict.
            boolean bothOverride = existingPriority == ConfigEntry.ALWAYS_OVERRIDE && priority == ConfigEntry.ALWAYS_OVERRIDE;
            boolean bothRequired = existingPriority == ConfigEntry.REQUIRED && priority == ConfigEntry.REQUIRED;
            if (bothOverride || bothRequired) {
                throw new IllegalArgumentException(MessageBuilder.start("Option values conflicts: ").append(option.name).append(", existing value (").append(existingPriority).append(")=").append(objectMap.get(existingPriority)).append(", conflicting (").append(priority).append(")=").append(value).toString());
            }
        }
        // Replaces any value already under this priority; other priorities keep theirs.
        objectMap.put(priority, value);
    }

}
