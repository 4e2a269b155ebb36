/*
 * Acts as the fragment-level component and implements a set of callback interfaces plus the
 * fragment factory entry point. It holds the singleton component and the activity component it was
 * built from. Its only behaviour is to forward view-model factory requests to that activity
 * component, so it exposes the same view-model keys as the activity component.
 */
package di;

import assist.login.callbacks.AccountApi;
import assist.login.callbacks.ChannelApi;
import assist.login.callbacks.ConfigApi;
import assist.login.callbacks.DeviceApi;
import assist.login.callbacks.LinkApi;
import assist.login.callbacks.NearbyApi;
import assist.login.callbacks.QrcodeApi;
import assist.login.callbacks.ScanApi;
import assist.login.callbacks.SessionApi;
import assist.login.callbacks.ShareApi;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public final class ServiceCImpl implements
        AccountApi,
        LinkApi,
        NearbyApi,
        QrcodeApi,
        SessionApi,
        ChannelApi,
        ShareApi,
        ScanApi,
        DeviceApi,
        ConfigApi,
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {

    public final SingletonCImpl singletonComponent;
    public final ViewModelRegistry activityComponent;

    public ServiceCImpl(SingletonCImpl singletonComponent, ViewModelRegistry activityComponent) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call builds a new factory through ViewModelRegistry instead of reusing an earlier
        // one.
        return activityComponent.buildViewModelMap();
    }
}
