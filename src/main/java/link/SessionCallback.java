/*
 * Listener interface for message events and for key matches by device id.
 */
package link;

/**
 * Told of the messages of the byte sessions and of each closed session's peer id.
 */
public interface SessionCallback {
    void onEvent(SessionMessage message);

    void onKeyMatch(String deviceId);
}
