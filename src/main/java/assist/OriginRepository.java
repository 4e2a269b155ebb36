package assist;

import android.content.Context;

import app.checks.Checks;
import app.config.AppConfig;
import di.SwitchingProvider;
import di.provider.InstanceProvider;

/**
 * Holds injected providers and the instances created from them.
 */
public final class OriginRepository {
    public final Context context;
    public final InstanceProvider managerProvider;
    public final InstanceProvider channelProvider;
    public final InstanceProvider sessionProvider;
    public final AppConfig config;
    public SessionManager manager;
    public OriginNearbyState originChannel;
    public OriginSession disposable;


    public OriginRepository(Context Context, SwitchingProvider switchingProvider, SwitchingProvider switchingProvider2, SwitchingProvider switchingProvider3, AppConfig appConfig) {
        this.context = Context;
        this.managerProvider = switchingProvider;
        this.channelProvider = switchingProvider2;
        this.sessionProvider = switchingProvider3;
        this.config = appConfig;
    }

    /**
     * The first call takes an instance from managerProvider and caches it; later calls return the
     * cached one. synchronized stops two threads from each taking a separate instance.
     */
    public final synchronized SessionManager getManager() {
        SessionManager SessionManager;
        if (this.manager != null) {
            SessionManager = this.manager;
        } else {
            Object provided = this.managerProvider.get();
            this.manager = (SessionManager) provided;
            Checks.requireValue(provided, "also(...)");
            SessionManager = (SessionManager) provided;
        }
        return SessionManager;
    }
}
