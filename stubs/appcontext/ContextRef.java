// Stand-in for the vendor account SDK's holder of the application context: contextRef is a
// WeakReference to the context, or null until one is set.
package appcontext;

public final class ContextRef {
    private static final ContextRef INSTANCE = new ContextRef();

    public volatile Object contextRef;

    public static ContextRef getInstance() {
        return INSTANCE;
    }
}
