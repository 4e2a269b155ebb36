package di;

public final class ActivityRetainedCImpl implements
        x7.a_2,
        dagger.hilt.android.internal.managers.a_2,
        dagger.hilt.android.internal.managers.e_2,
        d8.a_2 {

    public final ActivityRetainedCImpl self = this;
    public final SingletonCImpl singletonComponent;
    public e8.b_2 factoryProvider;

    public ActivityRetainedCImpl(SingletonCImpl singletonComponent) {
        this.singletonComponent = singletonComponent;

        // The factory provider is wrapped once per retained component.
        factoryProvider = e8.a_2.a(new FactoryProvider());
    }
}
