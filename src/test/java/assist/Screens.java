/*
 * Polls NavigationHelper.destination every 20 ms while idling the main looper, until the wanted
 * screen id shows up or time runs out.
 */
package assist;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import navigation.NavTarget;
import navigation.NavigationHelper;

/**
 * Waits, running the main looper, for the screen the session code moves to.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Returns the matching NavTarget so callers can read its args. Past the deadline it throws
     * AssertionError.
     */
    static NavTarget await(int id, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            NavTarget target = NavigationHelper.destination.getValue();
            if (target != null && target.id == id) {
                return target;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("screen " + id + " not shown");
    }
}
