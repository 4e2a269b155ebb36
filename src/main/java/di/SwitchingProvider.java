/*
 * Builds the shared domain objects for SingletonCImpl and picks what to build by a fixed id. It
 * reads dependencies from the singleton component's provider fields at get time. Memoized
 * providers therefore return the same instance every time, while raw providers are handed on
 * unresolved as factories. Every case except id 7 gets its Context from the application context
 * module.
 */
package di;

import account.AccountDomain;

import account.domain.AccountDomainImpl;

import android.content.Context;

import assist.AssistChannel;
import assist.AssistRepository;
import assist.AssistSession;
import assist.SessionManager;
import assist.OriginNearbyState;
import assist.OriginRepository;
import assist.OriginSession;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import link.DeviceEventSource;

import sydato.DeviceEventHub;

import qrcode.QrcodeDomain;

import qrcodedata.QrcodeDomainImpl;

public final class SwitchingProvider implements Provider {

    public SwitchingProvider(SingletonCImpl singletonComponent, int providerId) {

        this.singletonComponent = singletonComponent;
        this.providerId = providerId;
    }

    /**
     * Owning component whose fields supply the dependencies; get reads them on every call instead
     * of capturing them at construction.
     */
    public final SingletonCImpl singletonComponent;
    /**
     * Ids 0 to 8 each select one product; any other value makes get fail with AssertionError.
     */
    public final int providerId;

    @Override
    public final Object get() {

        switch (providerId) {
            // Id 0 builds AssistRepository. The channel provider is passed unresolved, so each get
            // on it yields a fresh AssistChannel. The account, device-event and QR-code objects it
            // receives are the memoized singletons.
            case 0: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                SwitchingProvider channelProvider = singletonComponent.channelProvider;
                AccountDomain accountDomain = (AccountDomain) singletonComponent.nearbyProvider.get();
                DeviceEventSource linkDomain = (DeviceEventSource) singletonComponent.qrcodeProvider.get();
                QrcodeDomain qrcodeDomain = (QrcodeDomain) singletonComponent.qrcodeDomainProvider.get();

                // These checks throw before construction if a dependency is null, for example when
                // a provider field is read before initialize has assigned it.
                Intrinsics.checkNotNullParameter(channelProvider, "channelProvider");
                Intrinsics.checkNotNullParameter(accountDomain, "accountDomain");
                Intrinsics.checkNotNullParameter(linkDomain, "linkDomain");
                Intrinsics.checkNotNullParameter(qrcodeDomain, "qrcodeDomain");
                return new AssistRepository(context, channelProvider, accountDomain, linkDomain, qrcodeDomain);
            }
            // Id 1 builds an AssistChannel around a new AssistSession, and both of them receive
            // the device-event source.
            case 1: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                AccountDomain accountDomain = (AccountDomain) singletonComponent.nearbyProvider.get();
                DeviceEventSource linkDomain = (DeviceEventSource) singletonComponent.qrcodeProvider.get();

                Intrinsics.checkNotNullParameter(accountDomain, "accountDomain");
                Intrinsics.checkNotNullParameter(linkDomain, "linkDomain");
                AssistSession assistSession = new AssistSession(accountDomain, linkDomain);
                // A second get on the memoized device-event provider returns the same
                // DeviceEventHub already given to the session, so the session and the channel
                // share one instance.
                DeviceEventSource channelLinkDomain = (DeviceEventSource) singletonComponent.qrcodeProvider.get();

                Intrinsics.checkNotNullParameter(channelLinkDomain, "linkDomain");
                return new AssistChannel(context, assistSession, channelLinkDomain);
            }
            // Ids 2, 3 and 4 each build an object that needs only a Context. SingletonCImpl
            // memoizes all three, so each is created once.
            case 2: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                return new AccountDomainImpl(context);
            }
            case 3: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                return new DeviceEventHub(context);
            }
            case 4: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                return new QrcodeDomainImpl(context);
            }
            // Id 5 builds OriginRepository from three raw providers (ids 6, 7 and 8) plus the
            // shared QR-code domain. The repository therefore receives factories for
            // SessionManager, OriginNearbyState and OriginSession instead of instances.
            case 5: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                SwitchingProvider nearbyProvider2 = singletonComponent.nearbyProvider2;
                SwitchingProvider linkProvider = singletonComponent.linkProvider;
                SwitchingProvider sessionProvider = singletonComponent.sessionProvider;
                QrcodeDomain qrcodeDomain = (QrcodeDomain) singletonComponent.qrcodeDomainProvider.get();

                // The second argument of each check only labels the failure message.
                Intrinsics.checkNotNullParameter(nearbyProvider2, "nearbyProvider");
                Intrinsics.checkNotNullParameter(linkProvider, "channelProvider");
                Intrinsics.checkNotNullParameter(sessionProvider, "sessionProvider");
                Intrinsics.checkNotNullParameter(qrcodeDomain, "qrcodeDomain");
                return new OriginRepository(context, nearbyProvider2, linkProvider, sessionProvider, qrcodeDomain);
            }
            // Ids 6 to 8 are unwrapped, so every get produces a new object, and every one of those
            // objects shares the single DeviceEventHub.
            case 6: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                DeviceEventSource linkDomain = (DeviceEventSource) singletonComponent.qrcodeProvider.get();

                Intrinsics.checkNotNullParameter(linkDomain, "linkDomain");
                return new SessionManager(context, linkDomain);
            }
            // This is the only case that needs no Context.
            case 7: {
                DeviceEventSource linkDomain = (DeviceEventSource) singletonComponent.qrcodeProvider.get();

                Intrinsics.checkNotNullParameter(linkDomain, "linkDomain");
                return new OriginNearbyState(linkDomain);
            }
            case 8: {
                Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponent.applicationModule);
                AccountDomain accountDomain = (AccountDomain) singletonComponent.nearbyProvider.get();
                DeviceEventSource linkDomain = (DeviceEventSource) singletonComponent.qrcodeProvider.get();

                Intrinsics.checkNotNullParameter(accountDomain, "accountDomain");
                Intrinsics.checkNotNullParameter(linkDomain, "linkDomain");
                return new OriginSession(context, accountDomain, linkDomain);
            }
            // Reached only for ids outside 0 to 8.
            default:
                throw new AssertionError(providerId);
        }
    }
}
