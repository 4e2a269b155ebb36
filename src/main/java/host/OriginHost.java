package host;

/**
 * The activity that hosts the origin-side login screens. The fragments cast their activity to it
 * before they set a result and finish; the permission screen calls start once Bluetooth is on.
 */
public interface OriginHost {
    /** Starts the nearby search. */
    void start();
}
