package di;

import app.analytics.y_2;

public final class SingletonCImpl implements
        MainAppInjector,
        y7.a_2,
        dagger.hilt.android.internal.managers.c_2,
        dagger.hilt.android.internal.managers.j_2,
        d8.a_2 {

    public final SingletonCImpl self = this;
    public final y_2 applicationModule;
    public e8.b_2 accountDomainProvider;
    public SwitchingProvider channelProvider;
    public e8.b_2 loginProvider;
    public e8.b_2 nearbyProvider;
    public SwitchingProvider nearbyProvider2;
    public SwitchingProvider linkProvider;
    public e8.b_2 qrcodeProvider;
    public e8.b_2 qrcodeDomainProvider;
    public SwitchingProvider sessionProvider;

    public SingletonCImpl(y_2 applicationModule) {

        this.applicationModule = applicationModule;
        initialize(applicationModule);
    }

    /**
     * Order matters: providers that others read through fields are assigned first, and none is
     * called until get runs.
     */
    private void initialize(final y_2 applicationModule) {
        // Wrapped providers hold the domain objects; the plain ones build a new object per call.
        this.nearbyProvider = e8.a_2.a(new SwitchingProvider(this, 2));
        this.qrcodeProvider = e8.a_2.a(new SwitchingProvider(this, 3));
        this.channelProvider = new SwitchingProvider(this, 1);
        this.qrcodeDomainProvider = e8.a_2.a(new SwitchingProvider(this, 4));
        this.loginProvider = e8.a_2.a(new SwitchingProvider(this, 0));
        this.nearbyProvider2 = new SwitchingProvider(this, 6);
        this.linkProvider = new SwitchingProvider(this, 7);
        this.sessionProvider = new SwitchingProvider(this, 8);
        // This field holds the origin repository provider, id 5, despite its name.
        this.accountDomainProvider = e8.a_2.a(new SwitchingProvider(this, 5));
    }
}
