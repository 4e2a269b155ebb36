/*
 * A linked-list head that doubles as a job state that reports itself active; asActive returns the
 * list itself.
 */
package app.support;

import kotlinx.coroutines.internal.LockFreeLinkedListHead;

public final class ActiveJob extends LockFreeLinkedListHead implements ActivatableState {
    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final ActiveJob asActive() {
        return this;
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
