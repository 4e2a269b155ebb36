/*
 * An event loop whose getThread reports the thread given at construction.
 */
package app.support;

public final class ThreadBoundLoop extends kotlinx.coroutines.EventLoopImplBase {
    public final Thread thread;

    public ThreadBoundLoop(Thread thread) {
        this.thread = thread;
    }

    @Override
    public final Thread getThread() {
        return this.thread;
    }
}
