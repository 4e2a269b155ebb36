package app.lifecycle;

/**
 * The base of the app's callback interfaces; it has no members.
 */
public interface BaseCallbacks {
}
