/*
 * Hands file transfers for one channel to the NearbyInterface service; the byte, message, encrypt
 * and receive methods only log and return a failure value. A channel is built from a parcel
 * holding the id, side flag, session key and a JSON property string, and unpacking that JSON fills
 * the peer fields and marks the channel alive. The channel must be alive before enable succeeds,
 * and it must be enabled before sendFile passes anything to the service. Files in the app's
 * private directory are granted to the nearby package as content URIs and recorded in openUri.
 * cancelUriPermission or close later revoke those grants, and close also wipes the session key.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FileChannel implements Parcelable, IChannel {
    /**
     * Builds an empty channel and fills it through readFromParcel, which also unpacks the property
     * JSON, so a parcel whose JSON parses gives a channel that is already alive.
     */
    public static final Creator<FileChannel> CREATOR = new Creator<FileChannel>() {
        public FileChannel createFromParcel(Parcel obj) {
            FileChannel channel = new FileChannel();
            channel.readFromParcel(obj);
            return channel;
        }

        public FileChannel[] newArray(int size) {
            return new FileChannel[size];
        }
    };
    private static final int DEFAULT_DFILE_KEY_LEN = 16;
    private static final int MAX_DFILE_TIMEOUT = 2000;
    private static final String PACKAGE_NEARBY = "com.hihonor.nearby";
    private static final String PROVIDER_FILE = ".dfile.fileprovider";
    private static final String TAG = "FileChannel";
    private int busVersion;
    private Context mContext;
    private String peerCert;
    /**
     * Maps the name handed to the transfer service to the granted URI so the grant can be revoked
     * later by that name; grantUri keys by the URI string, grantUriForServer by a name the caller
     * supplies.
     */
    private final Map<String, Uri> openUri = new HashMap();
    private AtomicBoolean isSendStarted = new AtomicBoolean(false);
    private AtomicBoolean isRecvStarted = new AtomicBoolean(false);
    private ConditionVariable startCv = new ConditionVariable(false);
    private ConditionVariable stopCv = new ConditionVariable(false);
    private long channelId = -1;
    private String channelProp = null;
    private long peerChannelId = -1;
    private String peerDeviceId = null;
    private String peerPkgName = null;
    private String peerBusName = null;
    private int peerUid = -1;
    private int peerPid = -1;
    private String myBusName = null;
    private String groupId = null;
    private byte[] sessionKey = null;
    private boolean serverSide = false;
    private int routeType = 0;
    private String peerIp = null;
    private int peerPort = -1;
    private String myIp = null;
    private int myPort = -1;
    /**
     * Set true only when unpackChannelProp parses every required key, and set false by close;
     * enable only succeeds while this is true.
     */
    private AtomicBoolean aliveState = new AtomicBoolean(false);
    private AtomicBoolean enableState = new AtomicBoolean(false);
    private String rootDir = null;
    private int dfileId = -1;

    private void clearSessionKey() {
        if (this.sessionKey != null) {
            Arrays.fill(this.sessionKey, (byte) 0);
            this.sessionKey = null;
        }
    }

    private void clearUriPermission() {
        // Iterator.remove drops entries while walking the map without a
        // ConcurrentModificationException; entries whose URI is null stay in the map.
        Iterator keys = this.openUri.keySet().iterator();
        while (keys.hasNext()) {
            String name = (String) keys.next();
            Uri uri = (Uri) this.openUri.get(name);
            if (uri != null) {
                // Revokes with the same mode value used when the grant was made.
                this.mContext.revokeUriPermission(PACKAGE_NEARBY, uri, 3);
                keys.remove();
                LogUtil.i(TAG, "cancel file: " + name);
            }
        }
    }

    private void closePeerDFile() {
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (serverManager != null) {
            serverManager.closeFileChannel(this);
        } else {
            Log.e(TAG, "close: get serverManager failed");
        }
        // Reset even when the service instance is missing, so getChannelId reports -1 after any
        // peer close.
        this.channelId = -1;
    }

    private int getGcmMacLength() {
        return 16;
    }

    private int getGcmNonceLength() {
        return 12;
    }

    /**
     * Returns a separate copy of the first 16 bytes of the session key, e.g. a 32-byte key yields
     * bytes 0 to 15; a null key or one shorter than 16 bytes gives an empty array, not null.
     */
    private byte[] getSessionKeyForDfile() {
        if (this.sessionKey == null || this.sessionKey.length < 16) {
            return new byte[0];
        }
        byte[] sessionKeyDfile = new byte[16];
        System.arraycopy(this.sessionKey, 0, sessionKeyDfile, 0, 16);
        return sessionKeyDfile;
    }

    /**
     * Grants through the application context and records the URI keyed by its own string, which is
     * also the name returned and later passed to cancelUriPermission.
     */
    private String grantUri(Uri uri) {
        String name = String.valueOf(uri);
        this.mContext.getApplicationContext().grantUriPermission(PACKAGE_NEARBY, uri, 3);
        this.openUri.put(name, uri);
        LogUtil.i(TAG, "grant uri: " + name);
        return name;
    }

    /**
     * Same grant as grantUri, but the map key is the caller's name while the return value is the
     * URI string, so a later revoke needs the caller's name, not the returned string.
     */
    private String grantUriForServer(Uri uri, String name) {
        String user = String.valueOf(uri);
        this.mContext.getApplicationContext().grantUriPermission(PACKAGE_NEARBY, uri, 3);
        this.openUri.put(name, uri);
        LogUtil.i(TAG, "create and grant: " + user);
        return user;
    }

    private boolean isEnabled() {
        return this.enableState.get();
    }

    /**
     * Converts each path to a content URI under this package's file provider and grants it; paths
     * that yield no URI are skipped, so three paths with one failing give two URIs and two sizes.
     * fileSizes grows in step with the result, so index i in both lists refers to the same file.
     * Returns null for a null or empty list or when no context is set.
     */
    private List<String> parsePathToUri(List<String> paramFiles, List<String> fileSizes) {
        if (paramFiles == null || paramFiles.isEmpty() || this.mContext == null) {
            return null;
        }
        List<String> fileList = new ArrayList();
        for (int i = 0; i < paramFiles.size(); i++) {
            String fileName = (String) paramFiles.get(i);
            File file = new File(fileName);
            Uri sourceUri = NearbyInterface.getSourceUri(this.mContext.getApplicationContext(), this.mContext.getPackageName() + PROVIDER_FILE, file);
            if (sourceUri != null) {
                fileList.add(this.grantUri(sourceUri));
                fileSizes.add(String.valueOf(new File(fileName).length()));
                LogUtil.i(TAG, "file size: " + new File(fileName).length());
            }
        }
        return fileList;
    }

    /**
     * Revokes and forgets the grant stored under this name; an unknown name is ignored, and the
     * result is 0 either way.
     */
    public int cancelUriPermission(String uri) {
        Uri uriKey = (Uri) this.openUri.get(uri);
        if (uriKey != null) {
            this.mContext.revokeUriPermission(PACKAGE_NEARBY, uriKey, 3);
            this.openUri.remove(uri);
            LogUtil.i(TAG, "cancel file: " + uri);
        }
        return 0;
    }

    public void cancelUrisPermission(String[] uris) {
        if (uris != null && uris.length > 0) {
            for (String uri : uris) {
                LogUtil.i(TAG, "onReceiveFileFinished: " + uri);
                cancelUriPermission(uri);
            }
        }
    }

    /**
     * getAndSet makes only the first of repeated or concurrent calls tear the channel down; later
     * calls return -1. URI grants are revoked before that check, so they are cleared even on a
     * repeated close.
     */
    public int close(boolean bPeerClose) {
        Log.i(TAG, "close " + this.channelId);
        boolean oldVal = this.aliveState.getAndSet(false);
        clearUriPermission();
        if (!oldVal) {
            Log.i(TAG, "already closed");
            return -1;
        }
        this.enableState.set(false);
        // Only a peer close asks the service to close the file channel and resets channelId to -1.
        if (bPeerClose) {
            closePeerDFile();
        }
        clearSessionKey();
        return 0;
    }

    /**
     * Returns the URI string on success, or an empty string when the provider gives no URI for the
     * path; the grant is stored under fileUri for later revocation.
     */
    public String createFileUri(String filePath, String fileUri) {
        LogUtil.i(TAG, "server path: " + filePath);
        File file = new File(filePath);
        Uri sourceUri = NearbyInterface.getSourceUri(this.mContext.getApplicationContext(), this.mContext.getPackageName() + PROVIDER_FILE, file);
        if (sourceUri != null) {
            return this.grantUriForServer(sourceUri, fileUri);
        }
        return "";
    }

    public byte[] decrypt(byte[] ciphertext, int offset, int length, int flags) {
        Log.e(TAG, "decrypt: Unsupported Operation");
        return null;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 only when the channel is alive and this call moved it from enabled to disabled; a
     * second disable returns -1.
     */
    public int disable() {
        if (!isAlive()) {
            return -1;
        }
        if (!this.enableState.getAndSet(false)) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns 0 only on a switch from disabled to enabled while alive; enable() twice gives 0 then
     * -1, and after close it gives -1 because the channel is no longer alive.
     */
    public int enable() {
        if (!isAlive()) {
            LogUtil.i(TAG, "is not alive");
            return -1;
        }
        boolean oldVal = this.enableState.getAndSet(true);
        LogUtil.i(TAG, "enabled: " + oldVal);
        if (oldVal) {
            return -1;
        }
        return 0;
    }

    public byte[] encrypt(byte[] plaintext, int offset, int length, int flags) {
        Log.e(TAG, "encrypt: Unsupported Operation");
        return null;
    }

    public int getBusVersion() {
        return this.busVersion;
    }

    public long getChannelId() {
        return this.channelId;
    }

    public int getChannelType() {
        return 3;
    }

    public int getDFileId() {
        return this.dfileId;
    }

    /**
     * Overhead per message is nonce plus tag length: 12 + 16 = 28 bytes.
     */
    public int getEncryptOverhead() {
        return getGcmNonceLength() + getGcmMacLength();
    }

    public IFileReceiveListener getFileReceiveListener() {
        return null;
    }

    public IFileSendListener getFileSendListener() {
        return null;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getMyBusName() {
        return this.myBusName;
    }

    public String getMyIp() {
        return this.myIp;
    }

    public int getMyPort() {
        return this.myPort;
    }

    public String getPeerBusName() {
        return this.peerBusName;
    }

    public String getPeerCert() {
        return this.peerCert;
    }

    public long getPeerChannelId() {
        return this.peerChannelId;
    }

    public String getPeerDeviceId() {
        return this.peerDeviceId;
    }

    public String getPeerIp() {
        return this.peerIp;
    }

    public int getPeerPid() {
        return this.peerPid;
    }

    public String getPeerPkgName() {
        return this.peerPkgName;
    }

    public int getPeerPort() {
        return this.peerPort;
    }

    public int getPeerUid() {
        return this.peerUid;
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public int getRouteType() {
        return this.routeType;
    }

    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    public boolean isAlive() {
        return this.aliveState.get();
    }

    public boolean isServerSide() {
        return this.serverSide;
    }

    public int onDataAvailable(SessionImpl session) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    public int onDataAvailable(SessionImpl session, byte[] data) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    /**
     * Reads in the order writeToParcel writes: channel id, side flag as an int, session key,
     * property string; a null parcel leaves the defaults unchanged.
     */
    public void readFromParcel(Parcel obj) {
        if (obj != null) {
            this.channelId = obj.readLong();
            boolean z = false;
            if (obj.readInt() != 0) {
                z = true;
            }
            this.serverSide = z;
            this.sessionKey = obj.createByteArray();
            this.channelProp = obj.readString();
            unpackChannelProp();
        }
    }

    public int recv(byte[] recvData, int expectLen, int timeoutMs) {
        Log.e(TAG, "recv: Unsupported Operation");
        return -1;
    }

    public int send(byte[] sendData, int offset, int dataLen, int timeoutMs) {
        Log.e(TAG, "send: Unsupported Operation");
        return -1;
    }

    public int sendBytes(byte[] sendData) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    public int sendBytes(byte[] sendData, int offset, int dataLen) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    /**
     * Synchronized with the list overload so sends on one channel are issued one at a time; 0
     * means the request was passed to the service, not that the transfer finished.
     */
    public synchronized int sendFile(String localFile, String remoteFile, int errorCode) {
        if (!isEnabled()) {
            Log.e(TAG, "send: already disabled");
            return -1;
        }
        NearbyInterface server = NearbyInterface.getInstance();
        if (server == null) {
            LogUtil.e(TAG, "empty nearby interface");
            return -1;
        }
        server.sendFile(getChannelId(), localFile, remoteFile, errorCode);
        return 0;
    }

    /**
     * Both lists must be non-null, non-empty, of equal length and at most 500 entries; e.g. two
     * local files with three remote names fail before any grant is made.
     */
    public synchronized int sendFile(List<String> localFile, List<String> remoteFile) {
        if (localFile == null || remoteFile == null) {
            Log.e(TAG, "sendFile: invalid source or dest file list");
            return -1;
        } else if (localFile.size() <= 0 || remoteFile.size() <= 0 || localFile.size() != remoteFile.size()) {
            Log.e(TAG, "sendFile: invalid file list size");
            return -1;
        } else if (localFile.size() > 500) {
            Log.e(TAG, "sendFile: A maximum of 500 files can be sent at a time");
            return -1;
        } else {
            if (isEnabled()) {
                NearbyInterface server = NearbyInterface.getInstance();
                if (server == null) {
                    LogUtil.e(TAG, "empty nearby interface");
                    return -1;
                }
                boolean status = false;
                // The loop stops at the first private-directory path, so one such path makes the
                // whole batch go out as URIs.
                for (String path : localFile) {
                    status = NearbyInterface.isPrivateDirectory(this.mContext, path);
                    if (status) {
                        break;
                    }
                }
                // Files in the app's private directory are shared as granted content URIs
                if (status) {
                    List<String> fileSize = new ArrayList();
                    localFile = parsePathToUri(localFile, fileSize);
                    // A size mismatch means some path produced no URI; the grants already made are
                    // revoked so no partial permission remains.
                    if (localFile == null || localFile.size() != remoteFile.size()) {
                        if (localFile != null) {
                            cancelUrisPermission(localFile.toArray(new String[0]));
                        }
                        Log.e(TAG, "sendFile: file uri unavailable");
                        return -1;
                    }
                    // The size strings from parsePathToUri line up index by index with the URI
                    // list.
                    server.sendFileWithFd(getChannelId(), localFile, remoteFile, 0, fileSize);
                } else {
                    // Paths outside the private directory go out as plain file paths with no
                    // grant.
                    server.sendFiles(getChannelId(), localFile, remoteFile);
                }
                return 0;
            } else {
                Log.e(TAG, "send: already disabled");
                return -1;
            }
        }
    }

    public int sendMessage(byte[] data, boolean needConfirm) {
        Log.e(TAG, "sendBytes: Unsupported Operation");
        return -1;
    }

    public void setChannelId(long id) {
        this.channelId = id;
    }

    public void setChannelProp(String prop) {
        this.channelProp = prop;
    }

    public void setContext(Context ctx) {
        this.mContext = ctx;
    }

    public void setDFileId(int dFileId) {
        this.dfileId = dFileId;
    }

    /**
     * Needs a non-null listener and a non-empty path; the path becomes the root directory returned
     * by getRootDir.
     */
    public boolean setFileReceiveListener(IFileReceiveListener listener, String savePath) {
        if (listener == null || TextUtils.isEmpty(savePath)) {
            Log.e(TAG, "setFileReceiveListener failed: invalid param");
            return false;
        }
        setRootDir(savePath);
        return true;
    }

    public boolean setFileSendListener(IFileSendListener listener) {
        if (listener != null) {
            return true;
        }
        Log.e(TAG, "setFileSendListener failed: invalid param");
        return false;
    }

    public void setMyPort(int myPort) {
        this.myPort = myPort;
    }

    public void setPeerChannelId(long id) {
        this.peerChannelId = id;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public void setServerSide(boolean sideVal) {
        this.serverSide = sideVal;
    }

    public void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int setWifiLowLatencyMode(boolean enable) {
        Log.e(TAG, "setWifiLowLatencyMode: Unsupported Operation");
        return 0;
    }

    public String toString() {
        return "[FileChannel]channelId=" + getChannelId() + " serverSide=" + isServerSide();
    }

    /**
     * Parses the JSON property string into the peer and local fields; every key except PEER_CERT
     * is required, and PEER_CERT defaults to an empty string. Returns 0 and marks the channel
     * alive only when all keys parse. On the first missing or mistyped key it returns -1, leaving
     * the fields read before that key set and the channel not alive.
     */
    public int unpackChannelProp() {
        String channelProp = this.channelProp;
        if (TextUtils.isEmpty(channelProp)) {
            Log.e(TAG, "unpackChannelProp: invalid channelProp");
            return -1;
        }
        try {
            JSONObject bufInfo = new JSONObject(channelProp);
            this.peerChannelId = bufInfo.getLong("PEER_CHANNEL_ID");
            this.peerDeviceId = bufInfo.getString("PEER_DEVICE_ID");
            this.peerPkgName = bufInfo.getString("PEER_PKG_NAME");
            this.peerBusName = bufInfo.getString("PEER_BUS_NAME");
            this.peerUid = bufInfo.getInt("PEER_UID");
            this.peerPid = bufInfo.getInt("PEER_PID");
            this.peerCert = bufInfo.optString("PEER_CERT", "");
            this.myBusName = bufInfo.getString("MY_BUS_NAME");
            this.groupId = bufInfo.getString("GROUP_ID");
            this.busVersion = bufInfo.getInt("BUS_VERSION");
            this.routeType = bufInfo.getInt("ROUTE_TYPE");
            this.peerIp = bufInfo.getString("PEER_IP");
            this.peerPort = bufInfo.getInt("PEER_PORT");
            this.myIp = bufInfo.getString("MY_IP");
            this.aliveState.set(true);
            return 0;
        } catch (JSONException e) {
            Log.e(TAG, "unpackChannelProp:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Only these four values are written; context, root dir, dfile id, local port and enable state
     * are not, so the receiving side starts with defaults and needs setContext before sending.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeLong(this.channelId);
            dest.writeInt(this.serverSide ? 1 : 0);
            dest.writeByteArray(this.sessionKey);
            dest.writeString(this.channelProp);
        }
    }
}
