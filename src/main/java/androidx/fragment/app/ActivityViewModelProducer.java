/*
 * Supplies the two lazy inputs a view-model delegate needs, so that fragments share their host
 * activity's view models. The kind decides which of the two each call returns.
 */
package androidx.fragment.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Producers for view models scoped to the host activity: an odd kind gives the activity's
 * ViewModelStore, an even kind its default ViewModelProvider.Factory.
 */
public final class ActivityViewModelProducer extends Lambda implements Function0 {
    public final int kind;
    public final Fragment fragment;

    public ActivityViewModelProducer(Fragment fragment, int i) {
        // Arity 0 matches Function0.
        super(0);
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        // requireActivity throws when the fragment is not attached.
        if (this.kind % 2 != 0) {
            return this.fragment.requireActivity().getViewModelStore();
        }
        return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
