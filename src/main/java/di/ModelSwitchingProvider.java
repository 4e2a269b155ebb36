/*
 * Builds one of two login view models on demand, chosen by an index that is fixed at construction.
 * Each get creates a fresh model, taking the saved-state handle from the view-model component and
 * shared dependencies from the singleton component.
 */
package di;

import android.content.Context;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import javax.inject.Provider;

import assist.OriginRepository;

import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

public final class ModelSwitchingProvider implements Provider {

    public final SingletonCImpl singletonComponent;
    public final ViewModelModels viewModelComponent;
    public final int modelIndex;

    public ModelSwitchingProvider(SingletonCImpl singletonComponent, ViewModelModels viewModelComponent, int modelIndex) {

        this.singletonComponent = singletonComponent;
        this.viewModelComponent = viewModelComponent;
        this.modelIndex = modelIndex;
    }

    @Override
    public final Object get() {

        // Index 0 gives AssistActivityModel and index 1 gives OriginActivityModel, and
        // ViewModelModels creates one provider for each. Any other index fails with
        // AssertionError.
        switch (modelIndex) {
            case 0: {
                return new AssistActivityModel(viewModelComponent.savedStateHandle);
            }
            case 1: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                // The repository provider is memoized, so every OriginActivityModel receives the
                // same OriginRepository instance.
                return new OriginActivityModel(context, viewModelComponent.savedStateHandle, (OriginRepository) singletonComponent.originRepositoryProvider.get());
            }
            default:
                throw new AssertionError(modelIndex);
        }
    }
}
