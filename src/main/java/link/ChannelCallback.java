/*
 * Callback interface with one method for each message and one for each closed channel.
 */
package link;

/**
 * Told of the messages of the auth channels and of each closed channel.
 */
public interface ChannelCallback {
    void onMessage(ChannelMessage message);

    void onChannelClosed(long channelId);
}
