/*
 * Declares a single no-argument release method that returns nothing.
 */
package app.lifecycle;

public interface Releasable {
    void release();
}
