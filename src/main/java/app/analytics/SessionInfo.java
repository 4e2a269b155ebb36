/*
 * Starts a session whose id is a random UUID without dashes, then _ and the start time, such as 32
 * hex characters plus _now.
 */
package app.analytics;

import java.util.UUID;

public final class SessionInfo {
	public final SessionState owner;
	public String sessionId;
	public long timestamp;
	public boolean isNewSession;

	public SessionInfo(SessionState owner, long now) {
		this.owner = owner;
		sessionId = UUID.randomUUID().toString();
		sessionId = sessionId.replace("-", "");
		sessionId = sessionId + "_" + now;
		timestamp = now;
		isNewSession = true;
		owner.initialized = false;
	}
}
