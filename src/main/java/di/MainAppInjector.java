/*
 * Hilt entry point whose single method injects the application object.
 */
package di;

import com.hihonor.cooperatedconfig.MainApp;

/**
 * The application's injector: MainApp has nothing injected.
 */
public interface MainAppInjector {
    void injectMainApp(MainApp app);
}
