package app.logging;

/**
 * Marks the object that configures a {@link Logger}: the app's log helper passes itself.
 */
public interface LogConfig {
}
