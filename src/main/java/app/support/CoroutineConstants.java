package app.support;

import app.scheduler.AuxiliaryScheduler;
import app.scheduler.DefaultScheduler;

/**
 * Shared dispatchers, assigned once when the class loads.
 */
public abstract class CoroutineConstants {
    public static final DefaultScheduler defaultDispatcher = DefaultScheduler.INSTANCE;
    public static final AuxiliaryScheduler unconfined;

    static {
        // Reads the dispatcher settings so that class is initialized first.
        int i = DispatcherSettings.value;
        // The field named unconfined holds AuxiliaryScheduler.INSTANCE.
        unconfined = AuxiliaryScheduler.INSTANCE;
    }
}
