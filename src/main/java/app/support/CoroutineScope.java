/*
 * A local interface that extends the library's CoroutineScope and adds no members.
 */
package app.support;

public interface CoroutineScope extends kotlinx.coroutines.CoroutineScope {
}
