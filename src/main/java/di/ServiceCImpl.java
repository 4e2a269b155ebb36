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

/**
 * One object implements every listed callback interface, holding only the singleton and activity
 * components.
 */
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
        a8.b_2,
        d8.a_2 {

    public final SingletonCImpl singletonComponent;
    public final ViewModelRegistry activityComponent;

    public ServiceCImpl(SingletonCImpl singletonComponent, ViewModelRegistry activityComponent) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }
}
