package app.support;

import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

/**
 * Shared dispatchers, assigned once when the class loads.
 */
public abstract class CoroutineConstants {
    public static final DefaultScheduler defaultDispatcher = DefaultScheduler.INSTANCE;
    public static final DefaultIoScheduler unconfined;

    static {
        // Reads the dispatcher settings so that class is initialized first.
        int i = TasksKt.CORE_POOL_SIZE;
        // The field named unconfined holds the IO dispatcher.
        unconfined = DefaultIoScheduler.INSTANCE;
    }
}
