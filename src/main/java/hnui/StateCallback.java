/*
 * Declares a readiness query plus start, stop, pause and resume hooks.
 */
package hnui;

public interface StateCallback {
    boolean isReady();

    void pause();

    void resume();

    void start();

    void stop();
}
