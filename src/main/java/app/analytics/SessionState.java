/*
 * Per-tag session holder; getSessionId logs and returns an empty string until a first session
 * exists.
 */
package app.analytics;

public final class SessionState {
	public volatile boolean initialized;
	public volatile long lastTimeMillis;
	public SessionInfo session;

	public SessionState() {
		initialized = false;
		lastTimeMillis = 0;
		session = null;
	}

	public final String getSessionId() {
		if (session == null) {
			AnalyticsLog.logNoSession();
			return "";
		}
		return session.sessionId;
	}
}
