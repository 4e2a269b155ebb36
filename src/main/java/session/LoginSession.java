/*
 * Lazily creates a random UUID session id and keeps it in a static field until something sets that
 * field back to null.
 */
package session;

import java.util.UUID;

/**
 * The id of the current login session, sent with each user event. A fresh launch of the login screen
 * clears it; the next read starts a new one.
 */
public final class LoginSession {
    public static final LoginSession INSTANCE = new LoginSession();

    public static String currentId;

    private LoginSession() {
    }

    /**
     * Synchronized on INSTANCE, the only instance, so two first reads cannot create two different
     * ids.
     */
    public final synchronized String getId() {
        if (currentId == null) {
            currentId = UUID.randomUUID().toString();
        }
        return currentId;
    }
}
