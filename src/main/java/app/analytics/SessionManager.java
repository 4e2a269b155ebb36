/*
 * Keeps one session state per tag and decides on each refresh whether the session continues or
 * restarts. A restart follows a set initialized flag, 30 minutes without a refresh, or a change of
 * calendar day, and reuses the same SessionInfo with a new id.
 */
package app.analytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public final class SessionManager {
	public static SessionManager instance = null;
	public volatile HashMap sessionsByTag = new HashMap<String, app.analytics.SessionState>();

	public static SessionManager getInstance() {
		if (instance == null) {
			synchronized (SessionManager.class) {
				if (instance == null) {
					instance = new SessionManager();
				}
			}
		}
		return instance;
	}

	public final SessionState getOrCreateState(String tag) {
		// Locking makes two threads asking for a new tag get the same state object.
		synchronized (this) {
			if (!sessionsByTag.containsKey(tag)) {
				SessionState state = new SessionState();
				sessionsByTag.put(tag, state);
			}
			return (SessionState) sessionsByTag.get(tag);
		}
	}

	public final SessionState refreshSession(long now, String tag) {
		SessionState state = getOrCreateState(tag);
		if (state != null) {
			SessionInfo session = state.session;
			// no session yet
			if (session == null) {
				AnalyticsLog.logDebug();
				state.session = new SessionInfo(state, now);
			} else {
				boolean sessionExpired = false;
				// a set flag forces a new session
				if (session.owner.initialized) {
					session.owner.initialized = false;
					sessionExpired = true;
				} else {
					// time outside current session
					long sessionPeriod = 30 * 60 * 1000;
					// The 1,800,000 ms period counts from the last refresh, because a continuing
					// session moves timestamp. Refreshes at 0, 20 and 40 minutes keep one session;
					// a gap of exactly 30 minutes starts a new one.
					long diff = now - session.timestamp;
					if (diff >= sessionPeriod) {
						sessionExpired = true;
					} else {
						// cross day
						Calendar calNow = Calendar.getInstance();
						calNow.setTimeInMillis(now);
						Calendar calSessionDate = Calendar.getInstance();
						calSessionDate.setTimeInMillis(session.timestamp);
						// Days compare in the default time zone, so refreshes at 23:50 and 00:05
						// start a new session.
						if (calNow.get(Calendar.YEAR) != calSessionDate.get(Calendar.YEAR)
								|| calNow.get(Calendar.DAY_OF_YEAR) != calSessionDate.get(Calendar.DAY_OF_YEAR)) {
							sessionExpired = true;
						} else {
							sessionExpired = false;
						}
					}
				}
				if (sessionExpired) {
					AnalyticsLog.logDebug();
					session.sessionId = UUID.randomUUID().toString();
					session.sessionId = session.sessionId.replace("-", "");
					session.sessionId = session.sessionId + "_" + now;
					session.timestamp = now;
					session.isNewSession = true;
				} else {
					session.timestamp = now;
					session.isNewSession = false;
				}
			}
		}
		return state;
	}
}
