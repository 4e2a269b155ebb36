package di;

import android.app.Application;

import com.hihonor.cooperatedconfig.MainApp;

import lambdas.IndexedLambda;

public abstract class BaseApplication extends Application implements d8.b_2 {

    public boolean injected = false;

    public final dagger.hilt.android.internal.managers.g_2 componentManager =
            new dagger.hilt.android.internal.managers.g_2(new IndexedLambda(10, this));

    @Override
    public final Object c() {
        return componentManager.c();
    }

    @Override
    public void onCreate() {
        // The flag keeps injection to a single run if onCreate is called again.
        if (!injected) {
            injected = true;
            // The casts check the component and application types.
            MainAppInjector injector = (MainAppInjector) c();
            MainApp app = (MainApp) this;
        }
        super.onCreate();
    }
}
