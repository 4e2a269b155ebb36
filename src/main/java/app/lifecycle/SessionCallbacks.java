/*
 * Merges the release method with BaseCallbacks into one interface and adds no members of its own.
 */
package app.lifecycle;

public interface SessionCallbacks extends Releasable, BaseCallbacks {
}
