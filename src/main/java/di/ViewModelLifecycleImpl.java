/*
 * Implements the service injector and service component interfaces and keeps only the singleton
 * component; it declares no methods of its own.
 */
package di;

import app.login.assist.ServiceInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ViewModelLifecycleImpl implements
        ServiceInjector,
        ServiceComponent,
        GeneratedComponent {

    public final SingletonCImpl singletonComponent;

    public ViewModelLifecycleImpl(SingletonCImpl singletonComponent) {

        this.singletonComponent = singletonComponent;
    }
}
