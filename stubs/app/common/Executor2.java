// Stand-in for the vendor analytics SDK's Executor2, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.common;

import java.util.concurrent.Executor;

/**
 * An executor that runs each command at once on the calling thread; kind tells the instances
 * apart (AppEnv keeps kinds 2 and 3).
 */
public final class Executor2 implements Executor {
    public final int kind;

    public Executor2(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
