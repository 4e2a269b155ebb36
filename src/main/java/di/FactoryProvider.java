package di;

public final class FactoryProvider implements e8.b_2 {

    @Override
    public final Object get() {
        // Each call returns a new instance; sharing depends on the wrapper this provider is placed
        // in.
        return new a8.g_2();
    }
}
