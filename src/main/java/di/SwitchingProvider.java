package di;

import account.AccountDomain;

import account.domain.AccountDomainImpl;

import android.content.Context;

import assist.AssistChannel;
import assist.AssistRepository;
import assist.AssistSession;
import assist.NearbyClient;
import assist.OriginNearbyState;
import assist.OriginRepository;
import assist.OriginSession;

import link.LinkDomain;

import linkdata.LinkDomainImpl;

import qrcode.QrcodeDomain;

import qrcodedata.QrcodeDomainImpl;

import t6.c_2;

public final class SwitchingProvider implements e8.b_2 {

    public SwitchingProvider(SingletonCImpl singletonComponent, int providerId) {

        this.singletonComponent = singletonComponent;
        this.providerId = providerId;
    }

    public final SingletonCImpl singletonComponent;
    public final int providerId;

    @Override
    public final Object get() {

        // Each id builds one binding; ids must match those passed in SingletonCImpl.initialize.
        switch (providerId) {
            case 0: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                // The channel provider is passed uncalled, so the repository fetches a new channel
                // on each request.
                SwitchingProvider channelProvider = singletonComponent.channelProvider;
                AccountDomain accountDomain = (AccountDomain) singletonComponent.nearbyProvider.get();
                LinkDomain linkDomain = (LinkDomain) singletonComponent.qrcodeProvider.get();
                QrcodeDomain qrcodeDomain = (QrcodeDomain) singletonComponent.qrcodeDomainProvider.get();

                c_2.B(channelProvider, "channelProvider");
                c_2.B(accountDomain, "accountDomain");
                c_2.B(linkDomain, "linkDomain");
                c_2.B(qrcodeDomain, "qrcodeDomain");
                return new AssistRepository(context, channelProvider, accountDomain, linkDomain, qrcodeDomain);
            }
            case 1: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                AccountDomain accountDomain = (AccountDomain) singletonComponent.nearbyProvider.get();
                LinkDomain linkDomain = (LinkDomain) singletonComponent.qrcodeProvider.get();

                c_2.B(accountDomain, "accountDomain");
                c_2.B(linkDomain, "linkDomain");
                AssistSession assistSession = new AssistSession(accountDomain, linkDomain);
                // The domain is fetched a second time for the channel; whether it is the same
                // instance depends on the provider wrapper.
                LinkDomain channelLinkDomain = (LinkDomain) singletonComponent.qrcodeProvider.get();

                c_2.B(channelLinkDomain, "linkDomain");
                return new AssistChannel(context, assistSession, channelLinkDomain);
            }
            case 2: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                return new AccountDomainImpl(context);
            }
            case 3: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                return new LinkDomainImpl(context);
            }
            case 4: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                return new QrcodeDomainImpl(context);
            }
            case 5: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                // These three providers are unwrapped, so each get builds a fresh object.
                SwitchingProvider nearbyProvider2 = singletonComponent.nearbyProvider2;
                SwitchingProvider linkProvider = singletonComponent.linkProvider;
                SwitchingProvider sessionProvider = singletonComponent.sessionProvider;
                QrcodeDomain qrcodeDomain = (QrcodeDomain) singletonComponent.qrcodeDomainProvider.get();

                c_2.B(nearbyProvider2, "nearbyProvider");
                c_2.B(linkProvider, "channelProvider");
                c_2.B(sessionProvider, "sessionProvider");
                c_2.B(qrcodeDomain, "qrcodeDomain");
                return new OriginRepository(context, nearbyProvider2, linkProvider, sessionProvider, qrcodeDomain);
            }
            case 6: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                LinkDomain linkDomain = (LinkDomain) singletonComponent.qrcodeProvider.get();

                c_2.B(linkDomain, "linkDomain");
                return new NearbyClient(context, linkDomain);
            }
            case 7: {
                LinkDomain linkDomain = (LinkDomain) singletonComponent.qrcodeProvider.get();

                c_2.B(linkDomain, "linkDomain");
                return new OriginNearbyState(linkDomain);
            }
            case 8: {
                Context context = c6.a_2.a(singletonComponent.applicationModule);
                AccountDomain accountDomain = (AccountDomain) singletonComponent.nearbyProvider.get();
                LinkDomain linkDomain = (LinkDomain) singletonComponent.qrcodeProvider.get();

                c_2.B(accountDomain, "accountDomain");
                c_2.B(linkDomain, "linkDomain");
                return new OriginSession(context, accountDomain, linkDomain);
            }
            default:
                // An id outside 0..8 means a wiring mistake.
                throw new AssertionError(providerId);
        }
    }
}
