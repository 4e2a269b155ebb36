// Stand-in for the vendor analytics SDK's Task, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

/**
 * A unit of analytics work run on one of the SDK's executors.
 */
public interface Task extends Runnable {
}
