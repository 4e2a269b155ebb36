/*
 * Checks OptionSet, which stores one value per ConfigEntry priority for each Option. It rejects a
 * differing value only at the highest priority already stored. copyFrom gives a set whose later
 * changes leave the source untouched.
 */
package app.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionSetTest {
    private final Option zoom = new Option("camera.zoom");

    @Test
    public void keepsOneValuePerPriority() {
        OptionSet set = OptionSet.empty();
        // setOptional stores at OPTIONAL. The later OPTIONAL set replaces 1 with 4 without a
        // conflict, because ALWAYS_OVERRIDE is by then the highest priority stored. All three
        // priorities end up present, each with its own value.
        set.setOptional(zoom, 1);
        set.set(zoom, ConfigEntry.REQUIRED, 2);
        set.set(zoom, ConfigEntry.ALWAYS_OVERRIDE, 3);
        set.set(zoom, ConfigEntry.OPTIONAL, 4);

        assertEquals(EnumSet.allOf(ConfigEntry.class), set.entries(zoom));
        assertEquals(4, set.get(zoom, ConfigEntry.OPTIONAL));
        assertEquals(2, set.get(zoom, ConfigEntry.REQUIRED));
        assertEquals(3, set.get(zoom, ConfigEntry.ALWAYS_OVERRIDE));
    }

    @Test
    public void aDifferentValueAtTheSameTopPriorityConflicts() {
        OptionSet set = OptionSet.empty();
        set.set(zoom, ConfigEntry.ALWAYS_OVERRIDE, 1);
        // Repeating the same value at the top priority is accepted. Only a different value throws,
        // with a message naming the option, both priorities and both values.
        set.set(zoom, ConfigEntry.ALWAYS_OVERRIDE, 1);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> set.set(zoom, ConfigEntry.ALWAYS_OVERRIDE, 2));
        assertEquals("Option values conflicts: camera.zoom, existing value (ALWAYS_OVERRIDE)=1, conflicting (ALWAYS_OVERRIDE)=2", e.getMessage());

        OptionSet required = OptionSet.empty();
        required.set(zoom, ConfigEntry.REQUIRED, 1);
        // With REQUIRED as the highest priority stored, a second, different REQUIRED value is the
        // conflict.
        assertThrows(IllegalArgumentException.class, () -> required.set(zoom, ConfigEntry.REQUIRED, 2));
        // Only the highest priority stored is compared: a REQUIRED value under an ALWAYS_OVERRIDE one is no conflict.
        required.set(zoom, ConfigEntry.ALWAYS_OVERRIDE, 3);
        required.set(zoom, ConfigEntry.REQUIRED, 4);
        assertEquals(4, required.get(zoom, ConfigEntry.REQUIRED));
    }

    @Test
    public void aCopyKeepsItsOwnValues() {
        OptionSet source = OptionSet.empty();
        source.set(zoom, ConfigEntry.REQUIRED, 1);

        OptionSet copy = OptionSet.copyFrom(source);
        // Adding an OPTIONAL value to the copy leaves the source with only its REQUIRED entry, so
        // the two sets hold separate per-priority storage.
        copy.setOptional(zoom, 2);

        assertEquals(1, copy.get(zoom, ConfigEntry.REQUIRED));
        assertEquals(EnumSet.of(ConfigEntry.REQUIRED), source.entries(zoom));
        assertTrue(copy.keys().contains(zoom));
    }
}
