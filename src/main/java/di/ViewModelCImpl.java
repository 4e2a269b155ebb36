/*
 * Collects the inputs for one view-model component and then builds it, linking the new component
 * to the singleton and activity-retained components this builder was created with.
 */
package di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelCImpl implements ViewModelComponentBuilder {

    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;
    public Object stateHandle;
    public Object viewModelInstance;

    public ViewModelCImpl(SingletonCImpl singletonComponent, ActivityRetainedCImpl activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // Stored untyped and cast back in build; if build runs before this setter, the cast yields
        // a null handle.
        this.stateHandle = handle;
        return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
        this.viewModelInstance = lifecycle;
        return this;
    }

    @Override
    public ViewModelComponent build() {
        // Each call creates a new ViewModelModels that shares the stored handle.
        return new ViewModelModels(singletonComponent, activityRetainedComponent, (SavedStateHandle) stateHandle);
    }
}
