// Stands in for the executor type of a camera session library (CameraX, not served here): an Executor.
package app.concurrent;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}
