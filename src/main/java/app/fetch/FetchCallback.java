/*
 * A single-method callback that receives the completed value as a plain Object.
 */
package app.fetch;

/**
 * Told when a pending result completes with a value.
 */
public interface FetchCallback {
    void onSuccess(Object obj);
}
