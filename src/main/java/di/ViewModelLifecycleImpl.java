package di;

import app.login.assist.ServiceInjector;

public final class ViewModelLifecycleImpl implements
        ServiceInjector,
        d8.a_2 {

    public final SingletonCImpl singletonComponent;

    public ViewModelLifecycleImpl(SingletonCImpl singletonComponent) {

        // Keeps only the singleton component; no providers are built here.
        this.singletonComponent = singletonComponent;
    }
}
