/*
 * Hilt builder for service components: service() records the service and returns the builder, and
 * build makes a ViewModelLifecycleImpl over the singleton component.
 */
package di;

import android.app.Service;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

/**
 * Builds a service's component.
 */
public final class ServiceCBuilder implements ServiceComponentBuilder {
    public final SingletonCImpl singletonComponent;
    public Service service;

    public ServiceCBuilder(SingletonCImpl singletonComponent) {
        this.singletonComponent = singletonComponent;
    }

    @Override
    public ServiceComponentBuilder service(Service service) {
        this.service = service;
        return this;
    }

    @Override
    public ServiceComponent build() {
        // Each call returns a new component, and only the singleton component is passed to it.
        return new ViewModelLifecycleImpl(singletonComponent);
    }
}
