/*
 * asActive returns the ActiveJob view of this state, which holds its handlers.
 */
package app.support;

/**
 * A job state that is not complete yet: whether it is active, and the list of handlers behind it.
 */
public interface ActivatableState {
    boolean isActive();

    ActiveJob asActive();
}
