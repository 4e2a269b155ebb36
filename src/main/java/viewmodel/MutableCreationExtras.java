package viewmodel;

import intrinsics.Checks;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras creationExtras) {
        Checks.checkNotNull(creationExtras,"initialExtras");
        // Starts as a copy of the given extras' entries.
        map.putAll(creationExtras.map);
    }

    /**
     * The int argument is ignored; this always starts from empty extras.
     */
    public MutableCreationExtras(int i) {
        this(EmptyCreationExtras.INSTANCE);
    }
}
