/*
 * Maps view-model class names to the providers that build the two login models. Its providers
 * point back to this component, so every model they build reads the saved-state handle fixed at
 * construction. The keys it publishes must match the key set that ViewModelRegistry gives to the
 * factory.
 */
package di;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

public final class ViewModelModels implements
        ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {

    public final SavedStateHandle savedStateHandle;
    public ModelSwitchingProvider assistModelProvider;
    public ModelSwitchingProvider originModelProvider;

    public ViewModelModels(SingletonCImpl singletonComponent, ActivityRetainedCImpl activityRetainedComponent, SavedStateHandle savedStateHandle) {

        this.savedStateHandle = savedStateHandle;
        initialize(singletonComponent, activityRetainedComponent);
    }

    private void initialize(final SingletonCImpl singletonComponent, final ActivityRetainedCImpl activityRetainedComponent) {
        // Passing this before the constructor returns works because the providers read
        // savedStateHandle only inside get, and that field is assigned before initialize runs.
        this.assistModelProvider = new ModelSwitchingProvider(singletonComponent, this, 0);
        this.originModelProvider = new ModelSwitchingProvider(singletonComponent, this, 1);
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // Keys are fully qualified class names, and each call builds a new unmodifiable map. Its
        // providers are not memoized, so each get on them creates a new model.
        Map<String, Provider<ViewModel>> map = new HashMap<>(2);
        map.put("com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel", (Provider) assistModelProvider);
        map.put("com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel", (Provider) originModelProvider);
        return Collections.unmodifiableMap(map);
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }
}
