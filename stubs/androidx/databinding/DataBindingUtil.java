// Stands in for androidx.databinding.DataBindingUtil (the data-binding runtime, not served here): it holds
// the app's generated mapper from layouts to binding classes (the runtime's sMapper, called `a`).
package androidx.databinding;

public final class DataBindingUtil {
    public static final DataBinderMapperImpl a = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }
}
