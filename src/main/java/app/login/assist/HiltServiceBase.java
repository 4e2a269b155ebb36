/*
 * Supplies Hilt injection for AssistService. A ServiceComponentManager is built lazily under
 * double-checked locking on lock. onCreate fills the service's repository from the singleton
 * component's provider before the lifecycle service's own onCreate runs.
 */
package app.login.assist;

import androidx.lifecycle.LifecycleService;

import assist.AssistRepository;

import com.hihonor.cooperatedconfig.login.AssistService;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import di.ViewModelLifecycleImpl;

public abstract class HiltServiceBase extends LifecycleService implements GeneratedComponentManager {

    public final Object lock = new Object();
    /**
     * Volatile so the double-checked creation in generatedComponent publishes a fully built
     * manager.
     */
    public volatile ServiceComponentManager componentManager;
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        {
            if (componentManager == null) {
                synchronized (lock) {
                    if (componentManager == null) {
                        componentManager = new ServiceComponentManager(this);
                    }
                }
            }
            return componentManager.generatedComponent();
        }
    }

    @Override
    public final void onCreate() {
        {
            // The flag limits this to one lookup. The cast means only an AssistService subclass
            // can pass here; any other subclass throws ClassCastException.
            if (!injected) {
                injected = true;
                ((AssistService) this).assistRepo = (AssistRepository) ((ViewModelLifecycleImpl) (ServiceInjector) this.generatedComponent()).singletonComponent.assistRepositoryProvider.get();
            }
            // super.onCreate runs after injection, so the repository is already set when
            // LifecycleService dispatches its create event.
            super.onCreate();
        }
    }
}
