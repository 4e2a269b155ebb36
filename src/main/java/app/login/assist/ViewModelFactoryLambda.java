/*
 * Deferred supplier of one ViewModel-related object from an activity, chosen by kind. Kinds 0 and
 * 2 return the default ViewModelProvider.Factory, while kind 1 and any other value return the
 * ViewModelStore. Each call reads from the activity afresh. For a HiltActivityBase subclass, the
 * factory is therefore that class's Hilt-wrapped override.
 */
package app.login.assist;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryLambda extends Lambda implements Function0 {

    /**
     * Example: kind 3 falls to the default branch in invoke and yields the store, not a factory.
     */
    public final int kind;

    public ViewModelFactoryLambda(ComponentActivity activity, int i) {
        super(0);
        kind = i;
        this.activity = activity;
    }

    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return this.viewModelFactory();
            }
            case 1: {
                return this.viewModelStore();
            }
            case 2: {
                return this.viewModelFactory();
            }
            default:
                return this.viewModelStore();
        }
    }

    /**
     * Both branches give the same result, so any kind reaching this method returns the activity's
     * default factory.
     */
    public final ViewModelProvider.Factory viewModelFactory() {
        switch (kind) {
            case 0: {
                ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
                return factory;
            }
            default: {
                ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
                return factory;
            }
        }
    }

    /**
     * Both branches give the same result, so any kind reaching this method returns the activity's
     * ViewModelStore.
     */
    public final ViewModelStore viewModelStore() {
        switch (kind) {
            case 1: {
                ViewModelStore store = this.activity.getViewModelStore();
                return store;
            }
            default: {
                ViewModelStore store = this.activity.getViewModelStore();
                return store;
            }
        }
    }
}
