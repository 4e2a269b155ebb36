package di;

import androidx.lifecycle.v0;

public final class ViewModelModels implements
        a8.e_2,
        d8.a_2 {

    public final v0 savedStateHandle;
    public ModelSwitchingProvider assistModelProvider;
    public ModelSwitchingProvider originModelProvider;

    public ViewModelModels(SingletonCImpl singletonComponent, ActivityRetainedCImpl activityRetainedComponent, v0 savedStateHandle) {

        // The handle must be set before initialize, since the model providers read it through this
        // component.
        this.savedStateHandle = savedStateHandle;
        initialize(singletonComponent, activityRetainedComponent);
    }

    private void initialize(final SingletonCImpl singletonComponent, final ActivityRetainedCImpl activityRetainedComponent) {
        this.assistModelProvider = new ModelSwitchingProvider(singletonComponent, this, 0);
        this.originModelProvider = new ModelSwitchingProvider(singletonComponent, this, 1);
    }
}
