/*
 * A plain holder with no logic: lastTime starts at 0 and the interval is fixed at 1000.
 */
package guard;

/**
 * Time of the last accepted click, for ignoring repeated taps on the assist dialog's connect button
 * within the interval (milliseconds of elapsed real time).
 */
public final class ThrottleGuard {
    public long lastTime;
    public final long interval = 1000L;
}
