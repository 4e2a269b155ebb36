/*
 * A single shared marker for the active, not-yet-completed state, printed as "Active".
 */
package app.support;

public final class ActiveState implements kotlinx.coroutines.NotCompleted {
    public static final ActiveState activeInstance = new ActiveState();

    @Override
    public final String toString() {
        return "Active";
    }

}
