/*
 * Option set backed by an ArrayMap; empty() returns one with no entries.
 */
package app.options;

import android.util.ArrayMap;

public final class ArrayOptionSet extends BaseArrayOptionSet {
    public ArrayOptionSet(ArrayMap<Option, Object> map) {
        super(map);
    }

    public static ArrayOptionSet empty() {
        return new ArrayOptionSet(new ArrayMap<>());
    }
}
