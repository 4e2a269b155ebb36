/*
 * Activity-level component that implements three activity injector interfaces and supplies the
 * view-model factory and fragment builders. Its factory pairs a fixed set of two view-model class
 * names with a fresh ViewModelCImpl builder. ServiceCImpl reaches the same factory by calling back
 * into this component.
 */
package di;

import app.login.assist.AssistActivityInjector;
import app.login.assist.OriginActivityInjector;

import assist.login.callbacks.OverlayDialogActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ViewModelRegistry implements
        AssistActivityInjector,
        OriginActivityInjector,
        OverlayDialogActivityInjector,
        ActivityComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint,
        GeneratedComponent {

    public final ViewModelRegistry self = this;
    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;

    public ViewModelRegistry(SingletonCImpl singletonComponent, ActivityRetainedCImpl activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Builds a new factory on each call. The set names the view models this factory creates
     * through the component, so it must list exactly the keys that ViewModelModels puts in its
     * map.
     */
    public final DefaultViewModelFactories.InternalFactoryFactory buildViewModelMap() {

        List<String> viewModelKeys = new ArrayList<>(2);
        viewModelKeys.add("com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel");
        viewModelKeys.add("com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel");
        Set<String> keys;
        {
            // Picks the smallest fitting set. Here the list holds two keys, so the size is 2 and
            // the last branch copies them into an unmodifiable HashSet.
            int size = viewModelKeys.size();
            if (size == 0) {
                keys = Collections.emptySet();
            } else if (size == 1) {
                keys = Collections.singleton(viewModelKeys.get(0));
            } else {
                keys = Collections.unmodifiableSet(new HashSet<>(viewModelKeys));
            }
        }
        // The builder keeps only the singleton and retained components; the saved-state handle is
        // supplied later through its setter.
        ViewModelCImpl viewModelCImpl = new ViewModelCImpl(singletonComponent, activityRetainedComponent);
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(keys, viewModelCImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return buildViewModelMap();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Returns a new builder on each call, carrying this activity component.
        return new FragmentCBuilder(singletonComponent, this);
    }
}
