/*
 * Receives channel events from the auth message service and passes each one to the callbacks
 * registered in the ChannelManager. Every dispatch walks manager.listeners while holding
 * manager.listenerLock, so callbacks run on the service's calling thread with that lock held.
 * Incoming bytes are decoded as UTF-8 JSON into a Message before delivery. A service death clears
 * the manager's cached service so that it is rebuilt on next use.
 */
package sydato;

import app.helpers.ActivityBatch;

import app.helpers.MessageBuilder;

import assist.AssistChannel;

import assist.ChannelCallback;

import assist.OriginNearbyState;

import codec.JsonCodec;

import com.hihonor.hwddmp.authmsgservice.IAuthMsgListener;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;


import link.ChannelMessage;

import link.Message;

import kotlin.Result.Failure;

import app.result.ResultKt;

import kotlin.text.Charsets;

public final class ChannelListener implements IAuthMsgListener {
    public final ChannelManager manager;

    public ChannelListener(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onChannelOpened(long channelId, String requestId, String deviceId, boolean ip6) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        ActivityBatch.d("ChannelManagerImpl", "onChannelOpened: " + channelId + ", " + ip6);
        var lock = manager.listenerLock;
        lock.lock();
        try {
            // Each callback is cast to assist.ChannelCallback, so a listener of any other type
            // throws ClassCastException here; because the set is iterated directly, callbacks must
            // not add or remove listeners during dispatch.
            for (link.ChannelCallback callback : manager.listeners) {
                ChannelCallback handler = (ChannelCallback) callback;
                // kind 0 passes the channel id to the owning AssistChannel's onOpened function
                // when one is set; any other kind records the id in the owning OriginNearbyState's
                // pendingIds.
                switch (handler.kind) {
                    case 0: {
                        Function1 onOpened = ((AssistChannel) handler._this$0).onOpened;
                        if (onOpened != null) {
                            onOpened.invoke(channelId);
                        }
                        break;
                    }
                    default: {
                        ((OriginNearbyState) handler._this$0).pendingIds.add(channelId);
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
        Intrinsics.checkNotNullParameter(data, "data");
        ActivityBatch.d("ChannelManagerImpl", "onMsgReceived: " + channelId);

        Object msgResult;
        // Any failure while decoding, such as malformed JSON, is captured as a Result failure
        // instead of being thrown back into the service callback.
        try {
            String str = new String(data, Charsets.UTF_8);
            msgResult = JsonCodec.json.decodeFromString(Message.Companion.serializer(), str);
        } catch (Throwable e) {
            msgResult = kotlin.ResultKt.createFailure(e);
        }

        var manager = this.manager;
        // Only a decoded Message reaches the listeners, and each one gets its own ChannelMessage
        // pairing the channel id with that message.
        if (!(msgResult instanceof Failure)) {
            Message message = (Message) msgResult;
            ActivityBatch.d("ChannelManagerImpl", MessageBuilder.create("onMsgReceived: ").append(message.action).toString());
            var lock = manager.listenerLock;
            lock.lock();
            try {
                for (link.ChannelCallback callback : manager.listeners) {
                    var channelMessage = new ChannelMessage(channelId, message);
                    ((ChannelCallback) callback).onMessage(channelMessage);
                }
            } finally {
                lock.unlock();
            }
        }

        // When decoding failed, no listener is called and only the error is logged.
        Throwable error = ResultKt.exceptionOrNull(msgResult);
        if (error != null) {
            ActivityBatch.e("ChannelManagerImpl", "onMsgReceived fail", error);
        }
    }

    @Override
    public final void onChannelClosed(long channelId, String requestId) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        ActivityBatch.d("ChannelManagerImpl", "onChannelClosed: " + channelId);
        var lock = manager.listenerLock;
        lock.lock();
        try {
            for (link.ChannelCallback callback : manager.listeners) {
                ((ChannelCallback) callback).onChannelClosed(channelId);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void onServiceDied() {
        ActivityBatch.d("ChannelManagerImpl", "onServiceDied");
        // Dropping the cached service makes the next getAuthMsgService call fetch a new instance
        // and register this listener again.
        manager.authMsgService = null;
    }
}
