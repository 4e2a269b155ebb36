/*
 * Supplies CreationExtras on demand. Whatever kind it was built with, the result is always the
 * default view model creation extras of the activity hosting the given fragment.
 */
package assist.login.callbacks;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelExtrasProvider extends Lambda implements Function0 {
    public final int kind;
    public final Fragment fragment;

    public ViewModelExtrasProvider(Fragment fragment, int i) {
        super(0);
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // invoke is the Function0 entry point and returns requireExtras for every kind, so
                // all kinds give the same result.
                return requireExtras();
            case 1:
                return requireExtras();
            case 2:
                return requireExtras();
            case 3:
                return requireExtras();
            case 4:
                return requireExtras();
            case 5:
                return requireExtras();
            case 6:
                return requireExtras();
            default:
                return requireExtras();
        }
    }

    public final CreationExtras requireExtras() {
        switch (this.kind) {
            case 0:
                // requireActivity throws IllegalStateException when the fragment is not attached,
                // so this must only run while it is attached. The extras are fetched again on each
                // call.
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            case 1:
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            case 2:
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            case 3:
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            case 4:
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            case 5:
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            case 6:
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
            default:
                return this.fragment.requireActivity().getDefaultViewModelCreationExtras();
        }
    }
}
