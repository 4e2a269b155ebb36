/*
 * Wraps one IChannel transport as a session: outbound calls are checked for size and presence of a
 * channel, then forwarded to the channel, and inbound callbacks from the channel are routed to the
 * user's listeners. Two listener kinds can be set; for bytes and messages the ISessionListenerST
 * one wins, while audio, video, command and send-result callbacks go only to it, and close
 * notifies both. Every method copies the channel field into a local first, so a concurrent close
 * that clears the field cannot null it out mid-call. setChannel and the listener setters must run
 * before traffic flows; after close every delegating method returns its fallback value.
 */
package com.hihonor.hwddmp.sessionservice;

import app.helpers.MessageBuilder;

import com.hihonor.hwddmp.sdkdfx.HiTraceSdkWrapper;
import com.hihonor.hwddmp.servicebus.FileChannel;
import com.hihonor.hwddmp.servicebus.IChannel;
import com.hihonor.hwddmp.servicebus.IChannelExBle;
import com.hihonor.hwddmp.servicebus.MLCharacteristic;
import com.hihonor.hwddmp.servicebus.NstackxStubChannel;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods return 0 for success and -1 for failure, and getters return null, "", 0, -1 or
 * false when no channel is attached, so callers must check results rather than expect exceptions.
 */
public class SessionImpl implements Session, SessionST {
    private static final String TAG = "SessionImpl";

    /**
     * 4 MiB, 4,194,304 bytes: the inclusive upper bound checked by both sendBytes overloads.
     */
    private static final int MAX_BYTES_LENGTH = 4 * 1024 * 1024;

    /**
     * 4096 bytes, the same bound sendMessage(byte[], boolean) checks as a literal.
     */
    private static final int MAX_MESSAGE_LENGTH = 4 * 1024;

    /**
     * 4096 bytes, the same bound sendCommand checks as a literal before the 16-byte trace id is
     * appended.
     */
    private static final int MAX_CMD_LENGTH = 4 * 1024;

    /**
     * Inclusive upper bound for sendVideo, 4,194,304 bytes.
     */
    private static final int MAX_VIDEO_LENGTH = 4 * 1024 * 1024;

    /**
     * Inclusive upper bound for sendAudio, 4,194,304 bytes.
     */
    private static final int MAX_AUDIO_LENGTH = 4 * 1024 * 1024;

    private String appName;

    /**
     * Null until setChannel and again after close; each delegating method treats null as "no
     * session" and returns its fallback.
     */
    private IChannel channel;

    private Session.IDataCache dataCache;

    /**
     * Guards only dataCache; the other fields are read and written without locking.
     */
    private final Object cacheLock;

    /**
     * Filled by onSessionClosed from the route type when an ST session ends without the user
     * closing it, or set directly through setErrorCode.
     */
    private int errorCode;

    private int flags;

    private List<String> grantedPath;

    /**
     * When true, onSessionClosed leaves errorCode untouched, so a user-driven close is not
     * reported with a route-based error.
     */
    private boolean isClosedByUser;

    /**
     * Fallback receiver for bytes and messages, and the only receiver for the BLE and
     * bus-version-1 data callbacks.
     */
    private ISessionListener userListener;

    /**
     * Preferred receiver for bytes and messages and the only receiver for audio, video, commands
     * and send results.
     */
    private ISessionListenerST userListenerST;

    /**
     * A new session is detached: with no channel and no listeners, each delegating method returns
     * its fallback until setChannel runs.
     */
    public SessionImpl() {
        this.channel = null;
        this.userListener = null;
        this.errorCode = 0;
        this.userListenerST = null;
        this.isClosedByUser = false;
        cacheLock = new Object();
        dataCache = null;
        grantedPath = new ArrayList();
        flags = 0;
    }

    /**
     * Returns -1 for empty data or no listener. Without a characteristic or service UUID the data
     * goes to the plain onMessageReceived; otherwise the listener must also implement
     * ISessionListenerExBle or the data is dropped with -1.
     */
    public int onBytesReceived(MLCharacteristic characteristic, byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e("SessionImpl", "onBytesReceived: empty data");
            return -1;
        }
        ISessionListener listener = this.userListener;
        if (listener == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onBytesReceived: no listener")));
            return -1;
        }
        // The TLV path ignores the ST listener entirely, even if one is set.
        if (characteristic == null || characteristic.getSUUID() == null) {
            this.userListener.onMessageReceived(this, data);
            LogUtil.d("SessionImpl",
                    MessageBuilder.start("onBytesReceived: TLV length=").append(data.length).append(toString()).toString());
            return 0;
        }
        // For a non-null listener this test works like instanceof; a listener lacking the BLE
        // interface makes the characteristic path fail.
        ISessionListenerExBle bleListener = ISessionListenerExBle.class.isAssignableFrom(listener.getClass()) ? (ISessionListenerExBle) listener : null;
        if (bleListener == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onBytesReceived: no ble listener")));
            return -1;
        }
        LogUtil.d("SessionImpl",
                MessageBuilder.start("onBytesReceived: Transparent length=").append(data.length).append(toString()).toString());
        bleListener.onMessageReceived(this, characteristic, data);
        return 0;
    }

    /**
     * Bus version 1 hands the event to the listener and maps its boolean to 0 or -1. Any other
     * version, including -1 when no channel is attached, requires status 0 and lets the channel
     * fetch the data. Example: channel null, status 0 gives version -1, passes the status test,
     * then fails the channel check with -1.
     */
    public int onDataAvailable(int status) {
        if (getBusVersion() == 1) {
            ISessionListener listener = this.userListener;
            if (listener == null) {
                LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onDataAvailable: no listener")));
                return -1;
            }
            if (!listener.onDataAvailable(this, status)) {
                LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onDataAvailable: failed")));
                return -1;
            }
            return 0;
        }
        // A non-zero status is reported to no one; the channel is not asked to read.
        if (status != 0) {
            LogUtil.e("SessionImpl",
                    MessageBuilder.build(this, new StringBuilder().append("onDataAvailable: status=").append(status)));
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onDataAvailable: channel is null")));
            return -1;
        }
        return channel.onDataAvailable(this);
    }

    /**
     * Exactly one listener gets the bytes: the ST listener if set, else the generic one; -1 when
     * neither is set or data is empty.
     */
    public int onBytesReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e("SessionImpl", "onBytesReceived: empty data");
            return -1;
        }
        ISessionListenerST listenerST = this.userListenerST;
        if (listenerST != null) {
            LogUtil.d("SessionImpl",
                    MessageBuilder.start("onBytesReceived: length=").append(data.length).append(toString()).toString());
            this.userListenerST.onBytesReceived(this, data);
            return 0;
        }
        ISessionListener listener = this.userListener;
        if (listener == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onBytesReceived: no listener")));
            return -1;
        }
        LogUtil.d("SessionImpl",
                MessageBuilder.start("onBytesReceived: length=").append(data.length).append(toString()).toString());
        this.userListener.onBytesReceived(this, data);
        return 0;
    }

    /**
     * Passes raw bytes back into the channel together with this session, so the channel's own
     * result becomes the return value.
     */
    public int onDataAvailable(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e("SessionImpl", "onDataAvailable: empty data");
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onDataAvailable: channel is null")));
            return -1;
        }
        return channel.onDataAvailable(this, data);
    }

    /**
     * For an ST listener, a close not requested by the user sets errorCode from the route type: 3
     * or 4 gives 702000, 2 gives 703000, 1 gives 701000, and any other value, including -1 with no
     * channel, leaves it unchanged. The generic listener is then notified too, and -1 is returned
     * when it is missing even though the ST listener was already told.
     */
    private int onSessionClosed() {
        if (this.userListenerST != null) {
            LogUtil.i("SessionImpl", new String[]{MessageBuilder.start("onSessionClosed: ").append(toString())
                    .append("getRouteType : ").append(getRouteType()).append(" isClosedByUser : ")
                    .append(this.isClosedByUser).toString()});
            if (!this.isClosedByUser) {
                // The route type comes from the channel, which is why close must call this before
                // it clears the channel field. Example: route 3 with isClosedByUser false sets
                // 702000.
                if (getRouteType() != 4 && getRouteType() != 3) {
                    if (getRouteType() == 2) {
                        setErrorCode(703000);
                    } else if (getRouteType() == 1) {
                        setErrorCode(701000);
                    }
                } else {
                    setErrorCode(702000);
                }
                this.isClosedByUser = false;
            }
            this.userListenerST.onSessionClosed(this);
        }
        ISessionListener listener = this.userListener;
        if (listener == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onSessionClosed: no listener")));
            return -1;
        }
        LogUtil.i("SessionImpl", new String[]{MessageBuilder.build(this, MessageBuilder.start("onSessionClosed: "))});
        listener.onSessionClosed(this);
        return 0;
    }

    /**
     * Disables the channel first and notifies listeners only if disable returned 0 and silent is
     * false, so a failed disable closes quietly. channel.close(force) runs whenever a channel
     * exists. Clearing the channel and both listeners afterwards makes a second close a no-op
     * apart from the log.
     */
    public void close(boolean silent, boolean force) {
        LogUtil.i("SessionImpl",
                new String[]{MessageBuilder.build(this, new StringBuilder().append("close silent=").append(silent))});
        IChannel channel = this.channel;
        if (channel != null) {
            int disable = channel.disable();
            if (!silent && disable == 0) {
                onSessionClosed();
            }
            channel.close(force);
        }
        this.channel = null;
        this.userListener = null;
        this.userListenerST = null;
    }

    /**
     * Only a FileChannel can build the URI; any other channel, or none, yields an empty string.
     */
    public String createFileWithUri(String path, String name) {
        IChannel channel = this.channel;
        if (channel instanceof FileChannel) {
            return ((FileChannel) channel).createFileUri(path, name);
        }
        LogUtil.e("SessionImpl", "createFileWithUri: channel is null");
        return "";
    }

    /**
     * Null means no channel; otherwise the channel's result is returned with -1 as its fourth
     * argument.
     */
    @Override
    public byte[] decrypt(byte[] data, int offset, int length) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "decrypt: channel is null");
            return null;
        }
        return channel.decrypt(data, offset, length, -1);
    }

    /**
     * Returns -1 with no channel, otherwise whatever the channel's enable reports.
     */
    public int enable() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "enable: channel is null");
            return -1;
        }
        return channel.enable();
    }

    /**
     * Mirrors decrypt: null without a channel, else the channel's output for the given slice with
     * -1 as the last argument.
     */
    @Override
    public byte[] encrypt(byte[] data, int offset, int length) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "encrypt: channel is null");
            return null;
        }
        return channel.encrypt(data, offset, length, -1);
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * The -1 fallback matters in onDataAvailable(int), where it routes a detached session away
     * from the version-1 listener path.
     */
    @Override
    public int getBusVersion() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getBusVersion: channel is null");
            return -1;
        }
        return channel.getBusVersion();
    }

    public IChannel getChannel() {
        return this.channel;
    }

    /**
     * -1L stands for no channel; a real id comes from the channel.
     */
    @Override
    public long getChannelId() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getChannelId: channel is null");
            return -1L;
        }
        return channel.getChannelId();
    }

    /**
     * Unlike most getters here the fallback is 0, not -1.
     */
    public int getChannelType() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getChannelType: channel is null");
            return 0;
        }
        return channel.getChannelType();
    }

    /**
     * Reading under the lock makes a value stored by setDataCache on another thread visible here.
     */
    @Override
    public Session.IDataCache getDataCache() {
        Session.IDataCache cache;
        synchronized (this.cacheLock) {
            cache = this.dataCache;
        }
        return cache;
    }

    /**
     * -1 means no channel; callers sizing buffers must check for it before adding the overhead.
     */
    @Override
    public int getEncryptOverhead() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getEncryptOverhead: channel is null");
            return -1;
        }
        return channel.getEncryptOverhead();
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public int getFlags() {
        return this.flags;
    }

    /**
     * Name and id getters fall back to null while the IP getters fall back to "", so callers need
     * both checks.
     */
    @Override
    public String getGroupId() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getGroupId: channel is null");
            return null;
        }
        return channel.getGroupId();
    }

    @Override
    public boolean getIsClosedByUser() {
        return this.isClosedByUser;
    }

    /**
     * Empty string, not null, when no channel is attached.
     */
    @Override
    public String getMyIp() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getMyIP: channel is null");
            return "";
        }
        return channel.getMyIp();
    }

    /**
     * Returns the channel's bus name, or null when detached.
     */
    @Override
    public String getMySessionName() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getMySessionName: channel is null");
            return null;
        }
        return channel.getMyBusName();
    }

    @Override
    public String getPeerCert() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getPeerCert: channel is null");
            return null;
        }
        return channel.getPeerCert();
    }

    @Override
    public String getPeerDeviceId() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getPeerDeviceId: channel is null");
            return null;
        }
        return channel.getPeerDeviceId();
    }

    /**
     * Empty string, not null, when no channel is attached.
     */
    @Override
    public String getPeerIp() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getPeerIP: channel is null");
            return "";
        }
        return channel.getPeerIp();
    }

    /**
     * -1 marks no channel, as in getPeerUid.
     */
    @Override
    public int getPeerPid() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getPeerPid: channel is null");
            return -1;
        }
        return channel.getPeerPid();
    }

    /**
     * Returns the peer's bus name from the channel, or null when detached.
     */
    @Override
    public String getPeerSessionName() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getPeerSessionName: channel is null");
            return null;
        }
        return channel.getPeerBusName();
    }

    @Override
    public int getPeerUid() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getPeerUid: channel is null");
            return -1;
        }
        return channel.getPeerUid();
    }

    /**
     * Only a NstackxStubChannel carries QoE data; every other channel, and a missing one, yields
     * "".
     */
    @Override
    public String getQoEInfo() {
        IChannel channel = this.channel;
        if (channel instanceof NstackxStubChannel) {
            return ((NstackxStubChannel) channel).getQoEInfo();
        }
        LogUtil.e("SessionImpl", "not a NstackxStubChannel obj return empty");
        return "";
    }

    /**
     * -1 with no channel, which onSessionClosed treats as no match and so sets no error code.
     */
    @Override
    public int getRouteType() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "getRouteType: channel is null");
            return -1;
        }
        return channel.getRouteType();
    }

    @Override
    public boolean isAlive() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "isAlive: channel is null");
            return false;
        }
        return channel.isAlive();
    }

    /**
     * Returns false silently when detached, unlike the other getters, which log.
     */
    public boolean isForST() {
        IChannel channel = this.channel;
        if (channel == null) {
            return false;
        }
        return channel.isForST();
    }

    @Override
    public boolean isServerSide() {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "isServerSide: channel is null");
            return false;
        }
        return channel.isServerSide();
    }

    /**
     * Accepts durations 1 to 10 inclusive with 0 and rejects the rest with -1; no state changes.
     * Example: 0 gives -1, 10 gives 0, 11 gives -1.
     */
    @Override
    public int leaseSession(int duration) {
        if (duration < 1 || duration > 10) {
            return -1;
        }
        return 0;
    }

    /**
     * Audio has no fallback to the generic listener; without an ST listener it is dropped with -1.
     */
    public int onAudioReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e("SessionImpl", "onAudioReceived: empty data");
            return -1;
        }
        ISessionListenerST listenerST = this.userListenerST;
        if (listenerST == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onAudioReceived: no listener")));
            return -1;
        }
        LogUtil.d("SessionImpl",
                MessageBuilder.start("onAudioReceived: length=").append(data.length).append(toString()).toString());
        this.userListenerST.onAudioReceived(this, data);
        return 0;
    }

    /**
     * An inbound command is the payload followed by a 16-byte trace id, so fewer than 16 bytes is
     * rejected, and exactly 16 delivers an empty payload. Example: 20 bytes gives a 4-byte payload
     * from bytes 0-3 and the trace id from bytes 4-19.
     */
    public int onCommandReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.d("SessionImpl", "onCommandReceived: empty data");
            return -1;
        } else if (data.length < 16) {
            LogUtil.d("SessionImpl", "onCommandReceived: data too short");
            return -1;
        } else if (this.userListenerST == null) {
            LogUtil.d("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onCommandReceived: no listener")));
            return -1;
        } else {
            LogUtil.d("SessionImpl",
                    MessageBuilder.start("onCommandReceived: length=").append(data.length).append(toString()).toString());
            // the last 16 bytes carry the trace id appended by the sender
            byte[] traceId = new byte[16];
            byte[] payload = new byte[data.length - 16];
            System.arraycopy(data, data.length - 16, traceId, 0, 16);
            System.arraycopy(data, 0, payload, 0, data.length - 16);
            // The wrapper is built from the received trace id and started before the trace logs
            // and the listener call, so both run inside that trace.
            HiTraceSdkWrapper hiTraceSdkWrapper = new HiTraceSdkWrapper(traceId);
            hiTraceSdkWrapper.startTrace();
            hiTraceSdkWrapper.tracelog(3, "onCommandReceived: length=%d", payload.length);
            hiTraceSdkWrapper.tracelog(2, "onCommandReceived: send length=%d", payload.length);
            // Only the payload reaches the listener; the trailer is removed first.
            this.userListenerST.onCommandReceived(this, payload);
            return 0;
        }
    }

    /**
     * Same precedence as onBytesReceived: the ST listener if present, otherwise the generic
     * listener, never both.
     */
    public int onMessageReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e("SessionImpl", "onMessageReceived: empty data");
            return -1;
        }
        ISessionListenerST listenerST = this.userListenerST;
        if (listenerST != null) {
            LogUtil.d("SessionImpl",
                    MessageBuilder.start("onMessageReceived: length=").append(data.length).append(toString()).toString());
            this.userListenerST.onMessageReceived(this, data);
            return 0;
        }
        ISessionListener listener = this.userListener;
        if (listener == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onMessageReceived: no listener")));
            return -1;
        }
        LogUtil.d("SessionImpl",
                MessageBuilder.start("onMessageReceived: length=").append(data.length).append(toString()).toString());
        this.userListener.onMessageReceived(this, data);
        return 0;
    }

    /**
     * Revokes the URI permissions for received files; only a FileChannel can do this, otherwise
     * nothing but a log.
     */
    public void onReceiveFileFinished(String[] uris) {
        IChannel channel = this.channel;
        if (channel instanceof FileChannel) {
            ((FileChannel) channel).cancelUrisPermission(uris);
        } else {
            LogUtil.e("SessionImpl", "onReceiveFileFinished: channel is null");
        }
    }

    /**
     * A non-zero code becomes 801000 plus its absolute value and 0 passes through unchanged.
     * Example: -5 becomes 801005 and 7 becomes 801007.
     */
    public int onSendAudioResult(int audioId, int code) {
        if (this.userListenerST == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onSendCommandResult: no listener ")));
            return -1;
        }
        LogUtil.d("SessionImpl", MessageBuilder.build(this,
                new StringBuilder().append("onSendCommandResult: audioId=").append(audioId).append(" errorCode=").append(code)));
        if (code != 0) {
            code = 801000 + Math.abs(code);
        }
        this.userListenerST.onSendAudioResult(this, audioId, code);
        return 0;
    }

    /**
     * Same code mapping as onSendAudioResult; -1 and no callback when no ST listener is set.
     */
    public int onSendBytesResult(int bytesId, int code) {
        if (this.userListenerST == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onSendBytesResult: no listener ")));
            return -1;
        }
        LogUtil.d("SessionImpl", MessageBuilder.build(this,
                new StringBuilder().append("onSendBytesResult: bytesId=").append(bytesId).append(" errorCode=").append(code)));
        if (code != 0) {
            code = 801000 + Math.abs(code);
        }
        this.userListenerST.onSendBytesResult(this, bytesId, code);
        return 0;
    }

    /**
     * Same code mapping as the other send results: 0 stays 0, -12 becomes 801012.
     */
    public int onSendCommandResult(int cmdId, int code) {
        if (this.userListenerST == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onSendCommandResult: no listener ")));
            return -1;
        }
        LogUtil.d("SessionImpl", MessageBuilder.build(this,
                new StringBuilder().append("onSendCommandResult: cmdId=").append(cmdId).append(" errorCode=").append(code)));
        if (code != 0) {
            code = 801000 + Math.abs(code);
        }
        this.userListenerST.onSendCommandResult(this, cmdId, code);
        return 0;
    }

    /**
     * Results reach only the ST listener; the generic listener never sees them.
     */
    public int onSendMessageResult(int msgId, int code) {
        if (this.userListenerST == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onSendMessageResult: no listener ")));
            return -1;
        }
        LogUtil.d("SessionImpl", MessageBuilder.build(this,
                new StringBuilder().append("onSendMessageResult: msgId=").append(msgId).append(" errorCode=").append(code)));
        if (code != 0) {
            code = 801000 + Math.abs(code);
        }
        this.userListenerST.onSendMessageResult(this, msgId, code);
        return 0;
    }

    /**
     * Same mapping: any non-zero code is moved into the range starting at 801000.
     */
    public int onSendVideoResult(int videoId, int code) {
        if (this.userListenerST == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onSendVideoResult: no listener ")));
            return -1;
        }
        LogUtil.d("SessionImpl", MessageBuilder.build(this,
                new StringBuilder().append("onSendVideoResult: videoId=").append(videoId).append(" errorCode=").append(code)));
        if (code != 0) {
            code = 801000 + Math.abs(code);
        }
        this.userListenerST.onSendVideoResult(this, videoId, code);
        return 0;
    }

    /**
     * Video goes only to the ST listener; -1 for empty data or when it is missing.
     */
    public int onVideoReceived(byte[] data) {
        if (data == null || data.length == 0) {
            LogUtil.e("SessionImpl", "onVideoReceived: empty data");
            return -1;
        }
        ISessionListenerST listenerST = this.userListenerST;
        if (listenerST == null) {
            LogUtil.e("SessionImpl", MessageBuilder.build(this, MessageBuilder.start("onVideoReceived: no listener")));
            return -1;
        }
        LogUtil.d("SessionImpl",
                MessageBuilder.start("onVideoReceived: length=").append(data.length).append(toString()).toString());
        this.userListenerST.onVideoReceived(this, data);
        return 0;
    }

    /**
     * Reads into the caller's buffer slice and returns the channel's count or status; -1 when
     * detached.
     */
    @Override
    public int recv(byte[] data, int offset, int length) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "recv: channel is null");
            return -1;
        }
        return channel.recv(data, offset, length);
    }

    /**
     * Forwards the slice with 2 as the channel's fourth argument and returns its result.
     */
    @Override
    public int send(byte[] data, int offset, int length) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "send: channel is null");
            return -1;
        }
        return channel.send(data, offset, length, 2);
    }

    /**
     * Accepts 1 to 4,194,304 bytes; larger, empty or null input is rejected before the channel is
     * consulted.
     */
    @Override
    public int sendAudio(byte[] data) {
        if (data == null || data.length == 0 || data.length > MAX_AUDIO_LENGTH) {
            LogUtil.e("SessionImpl", "sendAudio: invalid param");
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "sendAudio: channel is null");
            return -1;
        }
        return channel.sendAudio(data);
    }

    /**
     * Works only when the channel implements IChannelExBle; other channels get -1 even with valid
     * data up to 4 MiB.
     */
    @Override
    @Deprecated
    public int sendBytes(MLCharacteristic characteristic, byte[] data) {
        LogUtil.i("SessionImpl", new String[]{"magiclink ble send bytes"});
        if (data == null || data.length == 0 || data.length > MAX_BYTES_LENGTH) {
            LogUtil.e("SessionImpl", "sendBytes: invalid param");
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "sendBytes: channel null");
            return -1;
        } else if (!IChannelExBle.class.isAssignableFrom(channel.getClass())) {
            LogUtil.e("SessionImpl", "not support");
            return -1;
        } else {
            IChannelExBle bleChannel = (IChannelExBle) this.channel;
            if (bleChannel == null) {
                LogUtil.e("SessionImpl", "sendBytes: channel is null");
                return -1;
            }
            return bleChannel.sendBytes(characteristic, data);
        }
    }

    /**
     * Same 1 to 4 MiB bound as the BLE overload, but any channel type may send.
     */
    @Override
    public int sendBytes(byte[] data) {
        if (data == null || data.length == 0 || data.length > MAX_BYTES_LENGTH) {
            LogUtil.e("SessionImpl", "sendBytes: invalid param");
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "sendBytes: channel is null");
            return -1;
        }
        return channel.sendBytes(data);
    }

    /**
     * Accepts a 1 to 4096 byte payload, then appends the new trace id, filling the 16 bytes
     * reserved that onCommandReceived strips. Example: a 100-byte command goes out as a 116-byte
     * packet.
     */
    @Override
    public int sendCommand(byte[] data) {
        if (data == null || data.length == 0 || data.length > 4096) {
            LogUtil.e("SessionImpl", "sendCommand: invalid param");
            return -1;
        } else if (this.channel == null) {
            LogUtil.e("SessionImpl", "sendCommand: channel is null");
            return -1;
        } else {
            // the trace id is appended after the command payload
            HiTraceSdkWrapper hiTraceSdkWrapper = new HiTraceSdkWrapper();
            byte[] packet = new byte[data.length + 16];
            System.arraycopy(data, 0, packet, 0, data.length);
            System.arraycopy(hiTraceSdkWrapper.getTraceid(), 0, packet, data.length, hiTraceSdkWrapper.getTraceid().length);
            hiTraceSdkWrapper.tracelog(0, "sendCommand dataLen:%d", data.length);
            return this.channel.sendCommand(packet);
        }
    }

    /**
     * Path lists go to the channel unchanged; -1 only when detached.
     */
    @Override
    public int sendFile(List<String> srcPaths, List<String> dstPaths) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "sendFile: channel is null");
            return -1;
        }
        return channel.sendFile(srcPaths, dstPaths);
    }

    /**
     * Revokes permission on one sent URI; any channel other than FileChannel returns -1.
     */
    public int sendFileFinished(String uri) {
        IChannel channel = this.channel;
        if (channel instanceof FileChannel) {
            return ((FileChannel) channel).cancelUriPermission(uri);
        }
        LogUtil.e("SessionImpl", "sendFile: channel is null");
        return -1;
    }

    /**
     * Sends through the channel's BLE sendBytes, so only channels implementing IChannelExBle
     * succeed; all others return -1.
     */
    @Override
    public int sendMessage(MLCharacteristic characteristic, byte[] data) {
        LogUtil.i("SessionImpl", new String[]{"magiclink ble send message"});
        if (characteristic != null && (data == null || data.length == 0 || data.length > MAX_BYTES_LENGTH)
                && characteristic.getType() != 0) {
            LogUtil.e("SessionImpl", "sendMessageExMLC: invalid param");
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "sendMessageExMLC: channel null");
            return -1;
        } else if (!IChannelExBle.class.isAssignableFrom(channel.getClass())) {
            LogUtil.e("SessionImpl", "not support");
            return -1;
        } else {
            IChannelExBle bleChannel = (IChannelExBle) this.channel;
            if (bleChannel == null) {
                LogUtil.e("SessionImpl", "sendMessageExMLC: channel is null");
                return -1;
            }
            return bleChannel.sendBytes(characteristic, data);
        }
    }

    /**
     * Defaults the flag to true.
     */
    @Override
    public int sendMessage(byte[] data) {
        return sendMessage(data, true);
    }

    /**
     * Accepts 1 to 4096 bytes and forwards the flag to the channel unchanged.
     */
    @Override
    public int sendMessage(byte[] data, boolean flag) {
        if (data == null || data.length == 0 || data.length > 4096) {
            LogUtil.e("SessionImpl", "sendMessage: invalid param");
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "sendMessage: channel is null");
            return -1;
        }
        return channel.sendMessage(data, flag);
    }

    /**
     * Accepts 1 to 4,194,304 bytes, then defers to the channel.
     */
    @Override
    public int sendVideo(byte[] data) {
        if (data == null || data.length == 0 || data.length > MAX_VIDEO_LENGTH) {
            LogUtil.e("SessionImpl", "sendVideo: invalid param");
            return -1;
        }
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "sendVideo: channel is null");
            return -1;
        }
        return channel.sendVideo(data);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Replaces the reference without disabling or closing any previous channel; close does that
     * only for the channel attached at the time.
     */
    public void setChannel(IChannel channel) {
        LogUtil.i("SessionImpl", new String[]{"set channel"});
        this.channel = channel;
    }

    /**
     * Writes under the same lock getDataCache reads with.
     */
    @Override
    public void setDataCache(Session.IDataCache dataCache) {
        synchronized (this.cacheLock) {
            this.dataCache = dataCache;
        }
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * False with no channel; otherwise the channel decides whether the listener and path are
     * accepted.
     */
    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String path) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "setFileReceiveListener: channel is null");
            return false;
        }
        return channel.setFileReceiveListener(listener, path);
    }

    /**
     * False when detached, else the channel's answer.
     */
    @Override
    public boolean setFileSendListener(IFileSendListener listener) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "setFileSendListener: channel is null");
            return false;
        }
        return channel.setFileSendListener(listener);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Must be set to true before close for onSessionClosed to skip the route-based error code.
     */
    @Override
    public void setIsClosedByUser(boolean isClosedByUser) {
        this.isClosedByUser = isClosedByUser;
    }

    /**
     * Cleared by close; set again after a new channel is attached to keep receiving.
     */
    public void setListener(ISessionListener userListener) {
        this.userListener = userListener;
    }

    /**
     * Setting this listener diverts bytes and messages away from the generic listener.
     */
    public void setListenerST(ISessionListenerST userListenerST) {
        this.userListenerST = userListenerST;
    }

    @Override
    public int setSession(SessionOption option) {
        return 0;
    }

    /**
     * -1 when detached, else the channel's result.
     */
    @Override
    public int setWifiLowLatencyMode(boolean enable) {
        IChannel channel = this.channel;
        if (channel == null) {
            LogUtil.e("SessionImpl", "setWifiLowLatencyMode: channel is null");
            return -1;
        }
        return channel.setWifiLowLatencyMode(enable);
    }

    /**
     * Log lines in the receive callbacks embed this text, so it shows the channel's description or
     * "[Session]null".
     */
    @Override
    public String toString() {
        IChannel channel = this.channel;
        return channel == null ? "[Session]null" : channel.toString();
    }
}
