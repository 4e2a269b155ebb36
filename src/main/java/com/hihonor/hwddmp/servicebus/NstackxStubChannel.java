/*
 * Represents one data channel as a Parcelable that can be passed between processes. The sender
 * writes the channel id, session id, server-side flag, session key, a JSON property string and the
 * session type. The receiver rebuilds the object through CREATOR and readFromParcel, and
 * readFromParcel then calls unpackChannelProp to fill the peer and address fields from that JSON.
 * The channel counts as alive only after that JSON parses, and enable, disable and close act only
 * on an alive channel. Most send methods and getQoEInfo forward to the NearbyInterface singleton
 * under the channel id, but only when nstackxMode is the proxy value; other modes give -1 or an
 * empty string.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SafetyUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-argument constructor leaves channelId at -1 and the channel not alive, so an instance is
 * usable only once setters plus unpackChannelProp, or readFromParcel, have filled it.
 */
public class NstackxStubChannel implements Parcelable, IChannel {
    /**
     * createFromParcel starts from field defaults and relies on readFromParcel, so any field that
     * writeToParcel does not write comes back at its default: connType, nstackxMode (1), isForST
     * (true) and enableState (false).
     */
    public static final Parcelable.Creator<NstackxStubChannel> CREATOR =
        new Parcelable.Creator<NstackxStubChannel>() {
            @Override
            public NstackxStubChannel createFromParcel(Parcel in) {
                NstackxStubChannel c = new NstackxStubChannel();
                c.readFromParcel(in);
                return c;
            }

            @Override
            public NstackxStubChannel[] newArray(int size) {
                return new NstackxStubChannel[size];
            }
        };

    private static final String TAG = "NstackxStubChannel";

    private static final int NSTACKX_MODE_DIRECT = 0;

    private static final int NSTACKX_MODE_PROXY = 1;

    private static final int NSTACKX_MODE_BOTH = 2;

    private static final int NSTACKX_CONN_TYPE_P2P_5G = 0;

    private static final int NSTACKX_CONN_TYPE_P2P_24G = 1;

    private static final int NSTACKX_CONN_TYPE_WLAN_5G = 2;

    private static final int NSTACKX_CONN_TYPE_WLAN_24G = 3;

    private static final int NSTACKX_CONN_TYPE_ETH = 4;

    private static final int NSTACKX_CONN_TYPE_USB = 5;

    private static final int NSTACKX_CONN_TYPE_BR = 6;

    private static final int NSTACKX_CONN_TYPE_BLE = 7;

    private AtomicBoolean isSendStarted = new AtomicBoolean(false);

    private AtomicBoolean isRecvStarted = new AtomicBoolean(false);

    private ConditionVariable startCv = new ConditionVariable(false);

    private ConditionVariable stopCv = new ConditionVariable(false);

    private int busVersion;

    /**
     * -1 means no channel. It is the initial value, and closePeerNstackxChannel resets the id to
     * -1 after closing.
     */
    private long channelId = -1;

    /**
     * JSON text carrying peer and local address details. After unparceling it is the only source
     * of those fields, through unpackChannelProp.
     */
    private String channelProp = null;

    private int routeType;

    private long peerChannelId = -1;

    private String peerDeviceId = null;

    private String peerPkgName = null;

    private String peerBusName = null;

    private int peerUid = -1;

    private int peerPid = -1;

    private String peerCert;

    private String myBusName = null;

    private String groupId = null;

    /**
     * Held by reference, not copied. setSessionKey stores the caller's array and getSessionKey
     * returns it, so clearSessionKey zeroes that same array.
     */
    private byte[] sessionKey;

    private boolean serverSide = false;

    private String myIp = null;

    private int myTcpPort = -1;

    private int myUdpPort = -1;

    private String peerIp = null;

    private int peerTcpPort = -1;

    private int peerUdpPort = -1;

    /**
     * Set true only by a successful unpackChannelProp and cleared by close. enable, disable and
     * close do nothing while it is false.
     */
    private AtomicBoolean aliveState = new AtomicBoolean(false);

    /**
     * Starts false and is not written to the parcel, so a received copy is always disabled until
     * enable succeeds.
     */
    private AtomicBoolean enableState = new AtomicBoolean(false);

    private int sessionId = -1;

    // defaults to proxy mode
    private int nstackxMode = 1;

    private boolean isForST = true;

    /**
     * Stays -1 until setSessionType runs or a value is read from a parcel.
     */
    private int sessionType = -1;

    private int connType;

    /**
     * Overwrites the key bytes with zeros before dropping the reference, so the key does not stay
     * readable in the array after close.
     */
    private void clearSessionKey() {
        if (null != sessionKey) {
            Arrays.fill(sessionKey, (byte) 0);
            sessionKey = null;
        }
    }

    /**
     * Order matters: the current channelId is passed to NearbyInterface before it is reset.
     * Swapping the two lines would ask it to close channel -1.
     */
    private void closePeerNstackxChannel() {
        NearbyInterface.getInstance().closeNstackxChannel(channelId);
        channelId = -1;
    }

    /**
     * Only the first close on an alive channel does anything, because getAndSet flips alive to
     * false atomically; a repeated or concurrent call returns -1. It then disables the channel,
     * optionally closes the NearbyInterface side and wipes the session key. When closePeer is
     * false, channelId keeps its value.
     */
    @Override
    public int close(boolean closePeer) {
        LogUtil.i(TAG, "closeNstackxStubChannel channelId=" + channelId);

        if (!aliveState.getAndSet(false)) {
            LogUtil.i(TAG, "already closed");
            return -1;
        }
        enableState.set(false);
        if (closePeer) {
            closePeerNstackxChannel();
        }
        clearSessionKey();
        return 0;
    }

    @Override
    public byte[] decrypt(byte[] buf, int offset, int length, int cipherMode) {
        LogUtil.e(TAG, "decrypt: Unsupported Operation");
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 only when the channel is alive and was enabled; a dead or already disabled channel
     * gives -1. Example: enable, then disable twice, gives 0, 0, -1.
     */
    @Override
    public int disable() {
        if (!isAlive()) {
            return -1;
        }

        return enableState.getAndSet(false) ? 0 : -1;
    }

    /**
     * getAndSet(true) returns the previous state. The first enable on an alive channel therefore
     * gives 0, and any further call gives -1 until disable runs.
     */
    @Override
    public int enable() {
        if (!isAlive()) {
            return -1;
        }

        return enableState.getAndSet(true) ? -1 : 0;
    }

    @Override
    public byte[] encrypt(byte[] buf, int offset, int length, int cipherMode) {
        LogUtil.e(TAG, "encrypt: Unsupported Operation");
        return null;
    }

    @Override
    public int getBusVersion() {
        return busVersion;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    @Override
    public int getChannelType() {
        return 4;
    }

    public int getConnType() {
        return connType;
    }

    @Override
    public int getEncryptOverhead() {
        return 0;
    }

    @Override
    public IFileReceiveListener getFileReceiveListener() {
        return null;
    }

    @Override
    public IFileSendListener getFileSendListener() {
        return null;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getMyBusName() {
        return myBusName;
    }

    @Override
    public String getMyIp() {
        return myIp;
    }

    public int getMyTcpPort() {
        return myTcpPort;
    }

    public int getMyUdpPort() {
        return myUdpPort;
    }

    public int getNstackxMode() {
        return nstackxMode;
    }

    @Override
    public String getPeerBusName() {
        return peerBusName;
    }

    @Override
    public String getPeerCert() {
        return peerCert;
    }

    public long getPeerChannelId() {
        return peerChannelId;
    }

    @Override
    public String getPeerDeviceId() {
        return peerDeviceId;
    }

    @Override
    public String getPeerIp() {
        return peerIp;
    }

    @Override
    public int getPeerPid() {
        return peerPid;
    }

    @Override
    public String getPeerPkgName() {
        return peerPkgName;
    }

    public int getPeerTcpPort() {
        return peerTcpPort;
    }

    public int getPeerUdpPort() {
        return peerUdpPort;
    }

    @Override
    public int getPeerUid() {
        return peerUid;
    }

    /**
     * Only proxy mode asks NearbyInterface for the data. Direct mode, mode 2 and any other value
     * return an empty string rather than null.
     */
    public String getQoEInfo() {
        LogUtil.i(TAG, "getQoEInfo: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        String qoeInfo;

        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "getQoEInfo: Unsupported Operation");
            qoeInfo = "";
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            qoeInfo = NearbyInterface.getInstance()
                .getNstackxQoEInfo(getChannelId());
        } else {
            LogUtil.d(TAG, "getQoEInfo: channlId"
                + getChannelId() + " Mode=" + getNstackxMode());
            qoeInfo = "";
        }
        LogUtil.d(TAG, "getQoEInfo: qoeInfo=" + qoeInfo);
        return qoeInfo;
    }

    @Override
    public String getRootDir() {
        return null;
    }

    @Override
    public int getRouteType() {
        return routeType;
    }

    public int getSessionId() {
        return sessionId;
    }

    public byte[] getSessionKey() {
        return sessionKey;
    }

    public int getSessionType() {
        return sessionType;
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    @Override
    public boolean isForST() {
        return isForST;
    }

    @Override
    public boolean isServerSide() {
        return serverSide;
    }

    @Override
    public int onDataAvailable(SessionImpl session) {
        LogUtil.i(TAG, "onDataAvailable: Unsupported Operation");
        return 0;
    }

    @Override
    public int onDataAvailable(SessionImpl session, byte[] recvBuf) {
        LogUtil.i(TAG, "onDataAvailable: Unsupported Operation");
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long, int, int used as a
     * boolean, byte array, string, int. Changing one side without the other shifts every later
     * read. A null parcel leaves the object untouched.
     */
    public void readFromParcel(Parcel in) {
        if (null == in) {
            return;
        }

        this.channelId = in.readLong();
        this.sessionId = in.readInt();
        this.serverSide = in.readInt() != 0;
        this.sessionKey = in.createByteArray();
        this.channelProp = in.readString();
        this.sessionType = in.readInt();
        // Fills the peer fields and marks the channel alive. Its result is ignored, so an empty or
        // malformed channelProp leaves the rebuilt channel not alive.
        unpackChannelProp();
    }

    @Override
    public int recv(byte[] recvBuf, int timeoutMs, int flag) {
        LogUtil.e(TAG, "recv: Unsupported Operation");
        return 0;
    }

    /**
     * Copies the slice starting at offset into a new array of exactly len bytes, so the message
     * carries only that slice. In proxy mode the slice goes out on channelId and the
     * NearbyInterface result is returned; every other mode returns -1.
     */
    @Override
    public int send(byte[] sendBuf, int offset, int len, int timeoutMs) {
        LogUtil.i(TAG, "send: channlId" + getChannelId() + " msg count=" + len);
        byte[] msgBuf = new byte[len];
        Util.arraycopy(sendBuf, offset, msgBuf, 0, len);
        int result;

        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "send: Unsupported Operation");
            result = -1;
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage stubMessage = new StubMessage();
            stubMessage.setBuf(msgBuf);
            stubMessage.setLength(len);
            result = nearbyInterface.sendNstackxMessage(getChannelId(), stubMessage);
        } else {
            LogUtil.d(TAG, "send: channlId"
                + getChannelId() + " Mode=" + getNstackxMode());
            result = -1;
        }
        LogUtil.d(TAG, "send: data_len=" + len + " ret=" + result);
        return result;
    }

    /**
     * Unlike send, passes the caller's buf to the StubMessage without copying and uses buf.length
     * as the length. buf must be non-null, because its length is read in every mode, including in
     * the final log line.
     */
    @Override
    public int sendAudio(byte[] buf) {
        LogUtil.i(TAG, "sendAudio: channelId="
            + getChannelId() + " sessionId=" + getSessionId());
        int result;


        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendAudio: Unsupported Operation");
            result = -1;
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage stubMessage = new StubMessage();
            stubMessage.setBuf(buf);
            stubMessage.setLength(buf.length);
            result = nearbyInterface.sendNstackxMessage(getChannelId(), stubMessage);
        } else {
            LogUtil.d(TAG, "sendAudio: channlId"
                + getChannelId() + " Mode=" + getNstackxMode());
            result = -1;
        }
        LogUtil.d(TAG, "sendAudio: data_len=" + buf.length + " ret=" + result);
        return result;
    }

    /**
     * Same dispatch and non-null requirement as sendAudio: the whole buffer goes out on channelId
     * in proxy mode only.
     */
    @Override
    public int sendBytes(byte[] buf) {
        LogUtil.i(TAG, "sendBytes: channelId=" + getChannelId() + " sessionId=" + getSessionId());
        int result;


        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendBytes: Unsupported Operation");
            result = -1;
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage stubMessage = new StubMessage();
            stubMessage.setBuf(buf);
            stubMessage.setLength(buf.length);
            result = nearbyInterface.sendNstackxMessage(getChannelId(), stubMessage);
        } else {
            LogUtil.d(TAG, "sendBytes: channlId"
                + getChannelId() + " Mode=" + getNstackxMode());
            result = -1;
        }
        LogUtil.d(TAG, "sendBytes: data_len=" + buf.length + " ret=" + result);
        return result;
    }

    @Override
    public int sendBytes(byte[] buf, int offset, int len) {
        return 0;
    }

    /**
     * Same dispatch and non-null requirement as sendAudio. Command bytes are wrapped in a
     * StubMessage like any other payload.
     */
    @Override
    public int sendCommand(byte[] buf) {
        LogUtil.i(TAG, "sendCommand: channelId="
            + getChannelId() + " sessionId=" + getSessionId());
        int result;


        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendCommand: Unsupported Operation");
            result = -1;
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage stubMessage = new StubMessage();
            stubMessage.setBuf(buf);
            stubMessage.setLength(buf.length);
            result = nearbyInterface.sendNstackxMessage(getChannelId(), stubMessage);
        } else {
            LogUtil.d(TAG, "sendCommand: channlId"
                + getChannelId() + " Mode=" + getNstackxMode());
            result = -1;
        }
        LogUtil.d(TAG, "sendCommand: data_len=" + buf.length + " ret=" + result);
        return result;
    }

    @Override
    public int sendFile(List<String> sFileList, List<String> dFileList) {
        LogUtil.i(TAG, "sendFile: Unsupported Operation");
        return 0;
    }

    /**
     * Same dispatch and non-null requirement as sendAudio, sending the whole buffer on channelId
     * in proxy mode.
     */
    @Override
    public int sendMessage(byte[] buf, boolean async) {
        LogUtil.i(TAG, "sendMessage: channelId="
            + getChannelId() + " sessionId=" + getSessionId());
        int result;


        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendMessage: Unsupported Operation");
            result = -1;
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage stubMessage = new StubMessage();
            stubMessage.setBuf(buf);
            stubMessage.setLength(buf.length);
            result = nearbyInterface.sendNstackxMessage(getChannelId(), stubMessage);
        } else {
            LogUtil.d(TAG, "sendMessage: channlId"
                + getChannelId() + " Mode=" + getNstackxMode());
            result = -1;
        }
        LogUtil.d(TAG, "sendMessage: data_len=" + buf.length + " ret=" + result);
        return result;
    }

    /**
     * Same dispatch and non-null requirement as sendAudio; video bytes take the same
     * NearbyInterface path.
     */
    @Override
    public int sendVideo(byte[] buf) {
        LogUtil.i(TAG, "sendVideo: channelId="
            + getChannelId() + " sessionId=" + getSessionId());
        int result;


        if (getNstackxMode() == NSTACKX_MODE_DIRECT) {
            LogUtil.i(TAG, "sendVideo: Unsupported Operation");
            result = -1;
        } else if (getNstackxMode() == NSTACKX_MODE_PROXY) {
            NearbyInterface nearbyInterface = NearbyInterface.getInstance();
            StubMessage stubMessage = new StubMessage();
            stubMessage.setBuf(buf);
            stubMessage.setLength(buf.length);
            result = nearbyInterface.sendNstackxMessage(getChannelId(), stubMessage);
        } else {
            LogUtil.d(TAG, "sendVideo: channlId"
                + getChannelId() + " Mode=" + getNstackxMode());
            result = -1;
        }
        LogUtil.d(TAG, "sendVideo: data_len=" + buf.length + " ret=" + result);
        return result;
    }

    public void setChannelId(long cId) {
        channelId = cId;
    }

    /**
     * Only stores the text. Call unpackChannelProp afterwards to refresh the peer fields and make
     * the channel alive.
     */
    public void setChannelProp(String channelprop) {
        this.channelProp = channelprop;
    }

    public void setConnType(int connType) {
        this.connType = connType;
    }

    @Override
    public void setContext(Context context) {
        LogUtil.i(TAG, "setContext: Unsupported Operation");
    }

    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String rootDir) {
        return false;
    }

    @Override
    public boolean setFileSendListener(IFileSendListener listener) {
        return false;
    }

    public void setIsForST(boolean isForST) {
        this.isForST = isForST;
    }

    public void setMyTcpPort(int tcpPort) {
        this.myTcpPort = tcpPort;
    }

    public void setMyUdpPort(int udpPort) {
        this.myUdpPort = udpPort;
    }

    /**
     * Only value 1 (NSTACKX_MODE_PROXY) lets the send methods and getQoEInfo reach
     * NearbyInterface. This value is not parcelled.
     */
    public void setNstackxMode(int nstackxMode) {
        this.nstackxMode = nstackxMode;
    }

    public void setPeerChannelId(long peerCId) {
        peerChannelId = peerCId;
    }

    public void setServerSide(boolean isServerSide) {
        serverSide = isServerSide;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public int setWifiLowLatencyMode(boolean async) {
        LogUtil.i(TAG, "setWifiLowLatencyMode: Unsupported Operation");
        return 0;
    }

    /**
     * The peer device ID goes through SafetyUtils.toSecureStringDeviceID, and sessionKey and
     * channelProp are left out of the text.
     */
    @Override
    public String toString() {
        return "[NstackxStubChannel]id=" + getChannelId() + " serverSide=" + isServerSide()
            + " sessionId=" + getSessionId() + " myBusName=" + getMyBusName()
            + " busVersion=" + getBusVersion() + " groupId=" + getGroupId()
            + " routeType=" + getRouteType() + " peerDeviceId="
            + SafetyUtils.toSecureStringDeviceID(getPeerDeviceId());
    }

    /**
     * Parses channelProp and fills the peer and local address fields. Every key is required except
     * PEER_CERT, which defaults to an empty string. Returns -1 for a null or empty string or on
     * any JSONException, and alive is then not set; fields read before the failing key keep their
     * new values. On success it sets alive and returns 0, so this is the step that makes a channel
     * usable.
     */
    public int unpackChannelProp() {
        if (TextUtils.isEmpty(channelProp)) {
            LogUtil.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }
        try {
            JSONObject jsonObject = new JSONObject(channelProp);
            peerChannelId = jsonObject.getLong("PEER_CHANNEL_ID");
            peerDeviceId = jsonObject.getString("PEER_DEVICE_ID");
            peerPkgName = jsonObject.getString("PEER_PKG_NAME");
            peerBusName = jsonObject.getString("PEER_BUS_NAME");
            peerUid = jsonObject.getInt("PEER_UID");
            peerPid = jsonObject.getInt("PEER_PID");
            peerCert = jsonObject.optString("PEER_CERT", "");
            myBusName = jsonObject.getString("MY_BUS_NAME");
            groupId = jsonObject.getString("GROUP_ID");
            busVersion = jsonObject.getInt("BUS_VERSION");
            routeType = jsonObject.getInt("ROUTE_TYPE");
            myIp = jsonObject.getString("MY_IP");
            myTcpPort = jsonObject.getInt("MY_TCPPORT");
            myUdpPort = jsonObject.getInt("MY_UDPPORT");
            peerIp = jsonObject.getString("PEER_IP");
            peerTcpPort = jsonObject.getInt("PEER_TCPPORT");
            peerUdpPort = jsonObject.getInt("PEER_UDPPORT");
        } catch (JSONException e) {
            LogUtil.e(TAG, "unpackChannelProp:" + e.getMessage());
            return -1;
        }

        aliveState.set(true);
        return 0;
    }

    /**
     * A null parcel writes nothing. The write order must match readFromParcel, and the peer fields
     * travel inside channelProp rather than one by one.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (null == out) {
            return;
        }
        out.writeLong(channelId);
        out.writeInt(sessionId);
        out.writeInt(serverSide ? 1 : 0);
        out.writeByteArray(sessionKey);
        out.writeString(channelProp);
        out.writeInt(getSessionType());
    }
}
