/*
 * Holds providers for session objects and creates a single SessionManager the first time one is
 * requested. getManager is synchronized, so concurrent first calls share one provider call, and
 * later calls return the cached instance.
 */
package assist;

import android.content.Context;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import qrcode.QrcodeDomain;

public final class OriginRepository {
    public final Context context;
    public final Provider managerProvider;
    public final Provider channelProvider;
    public final Provider sessionProvider;
    public final QrcodeDomain config;
    public SessionManager manager;
    public OriginNearbyState originChannel;
    public OriginSession disposable;


    public OriginRepository(Context Context, Provider switchingProvider, Provider switchingProvider2, Provider switchingProvider3, QrcodeDomain appConfig) {
        this.context = Context;
        this.managerProvider = switchingProvider;
        this.channelProvider = switchingProvider2;
        this.sessionProvider = switchingProvider3;
        this.config = appConfig;
    }

    public final synchronized SessionManager getManager() {
        SessionManager SessionManager;
        if (this.manager != null) {
            SessionManager = this.manager;
        } else {
            Object provided = this.managerProvider.get();
            this.manager = (SessionManager) provided;
            // A null from the provider throws here; because manager is still null, the next call
            // asks the provider again.
            Intrinsics.checkNotNullExpressionValue(provided, "also(...)");
            SessionManager = (SessionManager) provided;
        }
        return SessionManager;
    }
}
