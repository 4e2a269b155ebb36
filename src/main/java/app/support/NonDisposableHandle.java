/*
 * A single shared no-op handle for cases with nothing to release. dispose does nothing, getParent
 * returns null, and childCancelled returns false, so it never takes on a child's cancellation.
 */
package app.support;

public final class NonDisposableHandle implements DisposableHandle, kotlinx.coroutines.ChildHandle {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final kotlinx.coroutines.Job getParent() {
        return null;
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        return false;
    }
}
