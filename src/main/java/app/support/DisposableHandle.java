/*
 * A local handle type whose dispose releases a registration; it extends the library's handle
 * interface.
 */
package app.support;

public interface DisposableHandle extends kotlinx.coroutines.DisposableHandle {
    void dispose();
}
