/*
 * Checks how SessionManager.refreshSession keeps or replaces the session id of a named state: 30
 * idle minutes, a change of calendar day and a forced reset through the state's initialized flag
 * each start a new session.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    private static final long MINUTE = 60_000L;

    /**
     * Builds epoch milliseconds in the default time zone from a day, hour and minute of a fixed
     * month. clear() drops the current time's seconds and milliseconds, so two results are exact
     * multiples of MINUTE apart.
     */
    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void sessionRollsOverAfterThirtyIdleMinutes() {
        SessionManager manager = new SessionManager();
        long start = at(4, 10, 0);
        String first = manager.refreshSession(start, "a").getSessionId();

        // 29 minutes after the first refresh still falls inside the idle window, so the same id
        // comes back and isNewSession is false.
        SessionState state = manager.refreshSession(start + 29 * MINUTE, "a");
        assertEquals(first, state.getSessionId());
        assertFalse(state.session.isNewSession);

        // 59 minutes after start is 30 minutes after the last refresh at minute 29, so the session
        // rolls over. The new id ends with an underscore followed by the refresh time.
        state = manager.refreshSession(start + 59 * MINUTE, "a");
        assertNotEquals(first, state.getSessionId());
        assertTrue(state.session.isNewSession);
        assertTrue(state.getSessionId().endsWith("_" + (start + 59 * MINUTE)));
    }

    @Test
    public void sessionRollsOverOnADayChangeOrWhenForced() {
        SessionManager manager = new SessionManager();
        // 23:50 and 00:05 are only 15 minutes apart, so the new id comes from the day change, not
        // from idle time.
        String first = manager.refreshSession(at(4, 23, 50), "a").getSessionId();
        String nextDay = manager.refreshSession(at(5, 0, 5), "a").getSessionId();
        assertNotEquals(first, nextDay);

        SessionState state = manager.getOrCreateState("a");
        // Setting initialized forces the next refresh to start a new session, and that refresh
        // clears the flag again.
        state.initialized = true;
        assertNotEquals(nextDay, manager.refreshSession(at(5, 0, 6), "a").getSessionId());
        assertFalse(state.initialized);
        assertEquals("", manager.getOrCreateState("b").getSessionId());
    }
}
