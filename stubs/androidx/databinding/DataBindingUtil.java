// Stands in for androidx.databinding.DataBindingUtil (the data-binding runtime, not served here): it holds
// the app's generated mapper from layouts to binding classes (the runtime's sMapper).
package androidx.databinding;

public final class DataBindingUtil {
    public static final DataBinderMapperImpl sMapper = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }
}
