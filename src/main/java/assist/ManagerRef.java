/*
 * Holds a SessionManager; that manager registers it as its listener with the nearby manager.
 */
package assist;

public final class ManagerRef {
    public final SessionManager manager;

    public ManagerRef(SessionManager SessionManager) {
        this.manager = SessionManager;
    }
}
