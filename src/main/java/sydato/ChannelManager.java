/*
 * Owns the lazily obtained auth message service and the set of channel callbacks that its
 * ChannelListener dispatches to. Each public operation goes through getAuthMsgService, which
 * creates the service and registers the single ChannelListener on first use, or again after that
 * listener cleared the field. openChannel, sendMessage and closeChannel then call the service
 * directly, and the first two turn failure results into ServiceException.
 */
package sydato;

import android.content.Context;

import app.helpers.ActivityBatch;

import codec.JsonCodec;

import com.hihonor.hwddmp.authmsgservice.AuthMsgService;
import com.hihonor.hwddmp.discover.ConnectAddr;
import com.hihonor.hwddmp.discover.ConnectType;

import kotlin.jvm.internal.Intrinsics;

import link.ChannelCallback;

import link.Message;

import reporting.ErrorReporter;

import service.ServiceException;

import kotlin.text.Charsets;

import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

public final class ChannelManager {
    public final Context context;
    public final ReentrantLock serviceLock;
    public AuthMsgService authMsgService;
    public final ReentrantLock listenerLock;
    /**
     * Insertion-ordered and free of duplicates, so callbacks are notified in registration order
     * and each at most once; guarded by listenerLock.
     */
    public final LinkedHashSet<ChannelCallback> listeners;
    public final ChannelListener listener;

    public ChannelManager(Context context) {
        this.context = context;
        this.serviceLock = new ReentrantLock();
        this.listenerLock = new ReentrantLock();
        this.listeners = new LinkedHashSet<>();
        this.listener = new ChannelListener(this);
    }

    public final AuthMsgService getAuthMsgService() throws ServiceException {
        ActivityBatch.d("ChannelManagerImpl", "getAuthMsgService");
        // The fast path reads the cached service without locking. The second check under
        // serviceLock lets only one thread create and register a service when several threads
        // arrive while it is null.
        var result = this.authMsgService;
        if (result == null) {
            var lock = this.serviceLock;
            lock.lock();
            try {
                result = this.authMsgService;
                if (result == null) {
                    result = AuthMsgService.getInstance(context.getPackageName(), "com.hihonor.cooperatedconfig.channel");
                    // Clears any listener left on the instance before adding this manager's own
                    // listener.
                    result.removeListener();
                    ActivityBatch.d("ChannelManagerImpl", "getAuthMsgService addListener");
                    // A non-zero result from addListener counts as failure, and the service is
                    // then not cached, so the next call tries again from scratch.
                    boolean success = result.addListener(listener) == 0;
                    if (!success) {
                        throw new ServiceException("addListener fail", 2);
                    }
                    this.authMsgService = result;
                }
            } finally {
                lock.unlock();
            }
        }
        return result;
    }

    public final long openChannel(String deviceHashId, String macAddress) throws ServiceException {
        Intrinsics.checkNotNullParameter(deviceHashId, "deviceHashId");
        Intrinsics.checkNotNullParameter(macAddress, "macAddress");
        ActivityBatch.d("ChannelManagerImpl", "openChannel: " + deviceHashId);
        long channelId = getAuthMsgService().openChannel(new ConnectAddr(ConnectType.BLE, macAddress), "fake_id", deviceHashId);
        // A negative channel id means the open failed; it is reported and thrown instead of being
        // returned.
        if (channelId < 0) {
            ErrorReporter.instance.report(907800001, 1);
            throw new ServiceException("openChannel fail", 2);
        }
        return channelId;
    }

    public final void sendMessage(long channelId, Message msg) throws ServiceException {
        Intrinsics.checkNotNullParameter(msg, "msg");
        ActivityBatch.d("ChannelManagerImpl", "sendMessage: " + channelId + ", " + msg.action);
        AuthMsgService service = getAuthMsgService();
        // The message is JSON-encoded with the same codec that ChannelListener uses for decoding,
        // then sent as UTF-8 bytes.
        byte[] msgArr = JsonCodec.json.encodeToString(Message.Companion.serializer(), msg).getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(msgArr, "getBytes(...)");
        boolean success = service.sendMsg(channelId, msgArr) == 0;
        if (!success) {
            throw new ServiceException("sendMsg fail", 2);
        }
    }

    public final void closeChannel(long channelId) throws ServiceException {
        ActivityBatch.d("ChannelManagerImpl", "closeChannel: " + channelId);
        getAuthMsgService().closeChannel(channelId);
    }
}
