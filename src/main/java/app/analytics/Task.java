package app.analytics;

/**
 * A unit of analytics work run on one of the SDK's executors.
 */
public interface Task extends Runnable {
}
