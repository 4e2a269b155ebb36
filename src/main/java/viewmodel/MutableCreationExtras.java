/*
 * Starts with a copy of another CreationExtras map, or an empty one; get looks keys up in that
 * map.
 */
package viewmodel;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras creationExtras) {
        Intrinsics.checkNotNullParameter(creationExtras, "initialExtras");
        getMap$lifecycle_viewmodel_release().putAll(creationExtras.getMap$lifecycle_viewmodel_release());
    }

    /**
     * The int argument is ignored.
     */
    public MutableCreationExtras(int i) {
        this(CreationExtras.Empty.INSTANCE);
    }

    @Override
    public <T> T get(Key<T> key) {
        return (T) getMap$lifecycle_viewmodel_release().get(key);
    }
}
