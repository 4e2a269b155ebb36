package app.hooks;

/**
 * Marks the app's shared do-nothing helper as a hook that callers may hold.
 */
public interface Hook {
}
