/*
 * Application base class that builds the singleton component from an application-context module
 * and injects the app once before normal startup continues.
 */
package di;

import android.app.Application;

import com.hihonor.cooperatedconfig.MainApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseApplication extends Application implements GeneratedComponentManager {

    public boolean injected = false;

    /**
     * The manager calls this supplier to build the component, and the lambda passes this
     * application as the context source.
     */
    public final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(() -> new SingletonCImpl(new ApplicationContextModule(this)));

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public void onCreate() {
        // The flag limits injection to one pass even if onCreate is entered again. Injection also
        // runs before super.onCreate, so it comes ahead of the platform's own startup work.
        if (!injected) {
            injected = true;
            // The casts check the component and application types.
            MainAppInjector injector = (MainAppInjector) generatedComponent();
            MainApp app = (MainApp) this;
            injector.injectMainApp(app);
        }
        super.onCreate();
    }
}
