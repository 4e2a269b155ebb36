package sydato;

import app.helpers.ActivityBatch;

import app.helpers.MessageBuilder;

import assist.ChannelClient;

import assist.ChannelHandler;

import assist.ChannelTracker;

import codec.JsonCodec;

import com.hihonor.hwddmp.authmsgservice.IAuthMsgListener;

import common.Checks;

import functions.Function1;

import link.ChannelCallback;

import link.ChannelMessage;

import link.Message2;

import result.Failure;

import result.ResultKt;

import text.Charsets;

/**
 * Forwards channel service events to every callback registered on the ChannelManager, holding
 * listenerLock for each pass.
 */
public final class ChannelListener implements IAuthMsgListener {
    public final ChannelManager manager;

    public ChannelListener(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChannelOpened(long channelId, String requestId, String deviceId, boolean ip6) {
        Checks.checkNotNullParameter(requestId, "requestId");
        Checks.checkNotNullParameter(deviceId, "deviceId");
        ActivityBatch.d("ChannelManagerImpl", "onChannelOpened: " + channelId + ", " + ip6);
        var lock = manager.listenerLock;
        lock.lock();
        try {
            // Callbacks run while the lock is held. One that adds or removes a listener on this
            // thread re-enters the lock and can break the loop with
            // ConcurrentModificationException.
            for (ChannelCallback callback : manager.listeners) {
                ChannelHandler handler = (ChannelHandler) callback;
                // Kind 0 owners are ChannelClient and get the optional onOpened callback. Every
                // other kind is treated as a ChannelTracker that records the id.
                switch (handler.kind) {
                    case 0: {
                        Function1 onOpened = ((ChannelClient) handler.owner).onOpened;
                        if (onOpened != null) {
                            onOpened.invoke(channelId);
                        }
                        break;
                    }
                    default: {
                        ((ChannelTracker) handler.owner).openChannels.add(channelId);
                        break;
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onMsgReceived(long channelId, byte[] data) {
        Checks.checkNotNullParameter(data, "data");
        ActivityBatch.d("ChannelManagerImpl", "onMsgReceived: " + channelId);

        Object msgResult;
        try {
            // Decoding and the cast share one try, so malformed text or JSON ends in the catch
            // instead of escaping to the service.
            String str = new String(data, Charsets.CHARSET);
            msgResult = (Message2) JsonCodec.json.decodeFromString(Message2.Companion.serializer(), str);
        } catch (Throwable e) {
            msgResult = com.bumptech.glide.e_2.e(e);
        }

        var manager = this.manager;
        // Listeners see only decoded messages. A failure is logged below instead.
        if (!(msgResult instanceof Failure)) {
            Message2 message = (Message2) msgResult;
            ActivityBatch.d("ChannelManagerImpl", MessageBuilder.create("onMsgReceived: ").append(message.action).toString());
            var lock = manager.listenerLock;
            lock.lock();
            try {
                for (ChannelCallback callback : manager.listeners) {
                    // Each listener gets its own ChannelMessage.
                    var channelMessage = new ChannelMessage(channelId, message);
                    ((ChannelHandler) callback).onMessage(channelMessage);
                }
            } finally {
                lock.unlock();
            }
        }

        Throwable error = ResultKt.exceptionOrNull(msgResult);
        if (error != null) {
            ActivityBatch.e("ChannelManagerImpl", "onMsgReceived fail", error);
        }
    }

    @Override
    public final void onChannelClosed(long channelId, String requestId) {
        Checks.checkNotNullParameter(requestId, "requestId");
        ActivityBatch.d("ChannelManagerImpl", "onChannelClosed: " + channelId);
        var lock = manager.listenerLock;
        lock.lock();
        try {
            for (ChannelCallback callback : manager.listeners) {
                ((ChannelHandler) callback).onChannelClosed(channelId);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onServiceDied() {
        ActivityBatch.d("ChannelManagerImpl", "onServiceDied");
        // Clearing the cached service makes the next getAuthMsgService call fetch and register it
        // again.
        manager.authMsgService = null;
    }
}
