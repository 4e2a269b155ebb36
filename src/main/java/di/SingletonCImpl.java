/*
 * Application-wide component that owns the application context module and the providers for the
 * shared domain objects. Its constructor wires nine SwitchingProvider instances. Five are wrapped
 * in DoubleCheck so each yields a single instance, and four are left raw so every get creates a
 * new object. Child components are created through its builder methods and reach these providers
 * through the reference they keep to this component.
 */
package di;

import com.hihonor.cooperatedconfig.MainApp;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;

import java.util.Collections;
import java.util.Set;

import javax.inject.Provider;

public final class SingletonCImpl implements
        MainAppInjector,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent {

    public final SingletonCImpl self = this;
    public final ApplicationContextModule applicationModule;
    /**
     * Memoized provider of the shared OriginRepository, which ModelSwitchingProvider reads.
     */
    public Provider originRepositoryProvider;
    /**
     * Left unwrapped, so each get builds a new AssistChannel.
     */
    public SwitchingProvider channelProvider;
    public Provider assistRepositoryProvider;
    public Provider nearbyProvider;
    public SwitchingProvider nearbyProvider2;
    public SwitchingProvider linkProvider;
    public Provider qrcodeProvider;
    public Provider qrcodeDomainProvider;
    public SwitchingProvider sessionProvider;

    public SingletonCImpl(ApplicationContextModule applicationModule) {

        this.applicationModule = applicationModule;
        initialize(applicationModule);
    }

    /**
     * SwitchingProvider reads these fields only inside get, so all of them must be assigned before
     * any get runs. Their order within this method does not matter because nothing here calls get.
     */
    private void initialize(final ApplicationContextModule applicationModule) {
        this.nearbyProvider = DoubleCheck.provider(new SwitchingProvider(this, 2));
        this.qrcodeProvider = DoubleCheck.provider(new SwitchingProvider(this, 3));
        this.channelProvider = new SwitchingProvider(this, 1);
        this.qrcodeDomainProvider = DoubleCheck.provider(new SwitchingProvider(this, 4));
        this.assistRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(this, 0));
        this.nearbyProvider2 = new SwitchingProvider(this, 6);
        this.linkProvider = new SwitchingProvider(this, 7);
        this.sessionProvider = new SwitchingProvider(this, 8);
        this.originRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(this, 5));
    }

    /**
     * The body is empty, so the call from BaseApplication.onCreate does nothing beyond the type
     * checks made by its casts.
     */
    @Override
    public void injectMainApp(MainApp app) {
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // Returns a new builder on every call and passes this component to it.
        return new ActivityRetainedCBuilder(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
        return new ServiceCBuilder(this);
    }
}
