/*
 * Holds one socket-backed bus session: its file descriptor, details about the peer and an AES-GCM
 * session key, and it can be passed between processes as a Parcelable. Sending and receiving go
 * through native calls on the raw descriptor. encrypt and decrypt use frames laid out as a 12-byte
 * nonce, then the ciphertext, then a 16-byte tag. The descriptor is reference-counted through
 * getFd and putFd. setFileDescriptor or readFromParcel takes one long-lived reference, close
 * releases it, and the last release closes the descriptor and zeroes the key. A failed send or
 * receive raises a flag that hasFailure reads and clears.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TcpSession implements Parcelable, ISession {
    /**
     * Restores a session by calling readFromParcel on a new instance, so fields come back in the
     * order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<TcpSession> CREATOR = new Parcelable.Creator<TcpSession>() {
        @Override
        public TcpSession createFromParcel(Parcel in) {
            TcpSession session = new TcpSession();
            session.readFromParcel(in);
            return session;
        }

        @Override
        public TcpSession[] newArray(int size) {
            return new TcpSession[size];
        }
    };

    private static final String TAG = "TcpSession";

    /**
     * Held around each native send so that concurrent send calls never write to the socket at the
     * same time; recv takes no such lock.
     */
    private final ReentrantLock sendLock = new ReentrantLock();

    /**
     * Guards pfd together with refCount; it must be reentrant because close calls getHandle and
     * putFd while already holding it.
     */
    private final ReentrantLock fdLock = new ReentrantLock();

    private ISession.IDataCache dataCache = null;

    private final Object cacheLock = new Object();

    private ParcelFileDescriptor pfd = null;

    private String busName = "";

    private String deviceId = "";

    private String groupId = "";

    private byte[] sessionKey = null;

    private boolean accepted = false;

    private int routeType = 0;

    private int uid = -1;

    private int pid = -1;

    private int busVersion = 0;

    /**
     * Set by send or recv on error and cleared when hasFailure reads it.
     */
    private AtomicBoolean failure = new AtomicBoolean(false);

    /**
     * Counts the getFd calls not yet matched by putFd; the descriptor is closed when it drops to
     * zero.
     */
    private AtomicInteger refCount = new AtomicInteger();

    /**
     * Makes close release the long-lived descriptor reference only once, however often close is
     * called.
     */
    private AtomicBoolean isClosed = new AtomicBoolean(false);

    /**
     * Only called from putFd with fdLock held. It zeroes the key array in place, and that array is
     * the same one passed to setSessionKey or returned by getSessionKey.
     */
    private void closeFd() {
        try {
            if (pfd != null) {
                pfd.close();
                pfd = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to close pfd");
        }

        if (sessionKey != null) {
            Arrays.fill(sessionKey, (byte) 0);
        }
    }

    /**
     * Every non-negative result adds a reference that the caller must hand back through putFd. It
     * returns -1 without counting when pfd is null, invalid or already closed.
     */
    private int getFd() {
        fdLock.lock();
        try {
            if (pfd == null) {
                Log.e(TAG, "get pfd failed, pfd is null");
                return -1;
            }
            int fd = pfd.getFd();
            if (fd < 0) {
                Log.e(TAG, "get pfd failed");
                return -1;
            }
            refCount.getAndIncrement();
            return fd;
        } catch (IllegalStateException e) {
            Log.e(TAG, "fd has been already closed");
            return -1;
        } finally {
            fdLock.unlock();
        }
    }

    private int getGcmNonceLength() {
        return 12;
    }

    private int getGcmMacLength() {
        return 16;
    }

    /**
     * A negative fd, as returned by a failed getFd, is ignored, so callers can always pair getFd
     * with putFd without checking. The lock is released on both paths.
     */
    private void putFd(int fd) {
        fdLock.lock();
        if (fd < 0) {
            fdLock.unlock();
            return;
        }
        try {
            refCount.getAndDecrement();
            if (refCount.get() <= 0) {
                closeFd();
            }
        } finally {
            fdLock.unlock();
        }
    }

    /**
     * Example: with only the long-lived reference held, refCount is 1. getHandle raises it to 2
     * and lowers it back to 1, then putFd drops it to 0 and the descriptor closes.
     */
    public void close() {
        fdLock.lock();
        try {
            if (!isClosed.get()) {
                isClosed.set(true);
                putFd(getHandle());
            }
        } finally {
            fdLock.unlock();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int decrypt(byte[] data, int dataOffset, int dataLen, byte[] out, int outOffset) {
        String errMsg = null;

        do {
            // Checking that the sum is at most zero catches int overflow of offset plus length.
            if (data == null || dataOffset < 0 || dataLen <= 0 || out == null || outOffset < 0
                    || dataOffset + dataLen <= 0 || dataOffset + dataLen > data.length) {
                errMsg = "decrypt: invalid parameter!";
                break;
            }

            // Example: dataLen 128 gives 128 - 28 = 100 plaintext bytes, so out must hold 100
            // bytes from outOffset. A frame of only nonce and tag, with dataLen 28, is rejected.
            int decryptedLen = dataLen - getEncryptOverhead();
            if (decryptedLen <= 0 || outOffset + decryptedLen <= 0
                    || outOffset + decryptedLen > out.length) {
                errMsg = "decrypt: invalid out buffer length!";
                break;
            }

            byte[] nonce = new byte[getGcmNonceLength()];
            try {
                System.arraycopy(data, dataOffset, nonce, 0, nonce.length);
            } catch (IndexOutOfBoundsException | ArrayStoreException e) {
                errMsg = "decrypt copy fail:" + e.getMessage();
                break;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(sessionKey, "AES");
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // GCMParameterSpec takes the tag length in bits, so 8 * 16 = 128.
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(8 * getGcmMacLength(),
                        nonce);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);
                // Skips the 12 nonce bytes, so the cipher receives the ciphertext plus the
                // trailing tag: 116 bytes in the example above. A tag mismatch throws an
                // exception, which is caught below.
                int plainLen = cipher.doFinal(data, dataOffset + nonce.length,
                        dataLen - nonce.length, out, outOffset);
                if (plainLen != decryptedLen) {
                    errMsg = "plainLen=" + plainLen + " decryptLen=" + decryptedLen;
                    break;
                }
                return decryptedLen;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException
                    | InvalidKeyException | InvalidAlgorithmParameterException
                    | UnsupportedOperationException | IllegalStateException
                    | IllegalBlockSizeException | BadPaddingException | ShortBufferException e) {
                errMsg = "decrypt fail:" + e.getMessage();
                break;
            }
        } while (false);

        Log.e(TAG, errMsg);
        return -1;
    }

    @Override
    public int encrypt(byte[] data, int dataOffset, int dataLen, byte[] out, int outOffset) {
        String errMsg = null;

        do {
            if (data == null || dataOffset < 0 || dataLen <= 0 || out == null || outOffset < 0
                    || dataOffset + dataLen <= 0 || dataOffset + dataLen > data.length) {
                errMsg = "encrypt: invalid parameter!";
                break;
            }

            // Example: 100 plaintext bytes give 128 output bytes, 12 for the nonce and 116 for the
            // ciphertext and tag.
            int encryptedLen = getEncryptOverhead() + dataLen;
            if (encryptedLen <= 0 || outOffset + encryptedLen <= 0
                    || outOffset + encryptedLen > out.length) {
                errMsg = "encrypt: invalid out buffer length!";
                break;
            }

            byte[] nonce = new byte[getGcmNonceLength()];
            // A new random nonce is drawn on each call, since GCM must not reuse a nonce under the
            // same key.
            new SecureRandom().nextBytes(nonce);
            SecretKeySpec secretKeySpec = new SecretKeySpec(sessionKey, "AES");
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(8 * getGcmMacLength(),
                        nonce);
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);
                // The cipher output starts 12 bytes past outOffset, which leaves room for the
                // nonce in front.
                int encryptLen = cipher.doFinal(data, dataOffset, dataLen, out,
                        outOffset + nonce.length);
                if (encryptLen + nonce.length != encryptedLen) {
                    errMsg = "cipherLen=" + encryptLen + " encryptLen=" + encryptedLen;
                    break;
                }
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalArgumentException
                    | InvalidKeyException | InvalidAlgorithmParameterException
                    | UnsupportedOperationException | IllegalStateException
                    | IllegalBlockSizeException | BadPaddingException | ShortBufferException e) {
                errMsg = "encrypt fail:" + e.getMessage();
                break;
            }

            try {
                // The nonce is written into out only after encryption has succeeded.
                System.arraycopy(nonce, 0, out, outOffset, nonce.length);
            } catch (IndexOutOfBoundsException | ArrayStoreException e) {
                errMsg = "encrypt copy fail:" + e.getMessage();
                break;
            }

            return encryptedLen;
        } while (false);

        Log.e(TAG, errMsg);
        return -1;
    }

    @Override
    public String getBusName() {
        return this.busName;
    }

    @Override
    public int getBusVersion() {
        return this.busVersion;
    }

    @Override
    public ISession.IDataCache getDataCache() {
        // Uses the same monitor as setDataCache, so readers see the latest cache set from any
        // thread.
        synchronized (this.cacheLock) {
            return this.dataCache;
        }
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public int getEncryptOverhead() {
        // 12 nonce bytes plus 16 tag bytes, so 28 bytes are added to every encrypted frame.
        return getGcmNonceLength() + getGcmMacLength();
    }

    @Override
    public FileDescriptor getFileDescriptor() {
        if (this.pfd == null) {
            return null;
        }
        return this.pfd.getFileDescriptor();
    }

    @Override
    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public int getHandle() {
        int fd = getFd();
        putFd(fd);
        return fd;
    }

    @Override
    public int getPid() {
        return this.pid;
    }

    @Override
    public int getRouteType() {
        return this.routeType;
    }

    /**
     * Returns the stored array itself, so the caller sees it zeroed once the descriptor closes.
     */
    public byte[] getSessionKey() {
        return this.sessionKey;
    }

    @Override
    public int getUid() {
        return this.uid;
    }

    public boolean hasFailure() {
        // Reading clears the flag, so a second call returns false until another send or recv
        // fails.
        return this.failure.getAndSet(false);
    }

    @Override
    public boolean isAccepted() {
        return this.accepted;
    }

    @Override
    public boolean isAlive() {
        int fd = getFd();
        putFd(fd);
        return fd >= 0;
    }

    public void readFromParcel(Parcel inParcel) {
        // The first int says whether a descriptor follows, matching the flag written by
        // writeToParcel.
        this.pfd = null;
        try {
            boolean hasFd = (inParcel.readInt() != 0);
            if (hasFd) {
                ParcelFileDescriptor pfdTmp =
                        ParcelFileDescriptor.CREATOR.createFromParcel(inParcel);
                // The descriptor read from the parcel is duplicated and then closed, so the
                // session owns a separate descriptor that close later releases.
                this.pfd = pfdTmp.dup();
                Log.i(TAG, "dupfd=" + this.pfd.getFd() + ", closing readfd=" + pfdTmp.getFd());
                pfdTmp.close();

                // hold a reference to the fd until the session is closed
                getFd();
            }
        } catch (IllegalStateException | IOException e) {
            Log.e(TAG, "read or dup pfd failed");
        }

        // These reads must keep the same order and types as the writes in writeToParcel.
        this.busName = inParcel.readString();
        this.deviceId = inParcel.readString();
        this.groupId = inParcel.readString();
        this.busVersion = inParcel.readInt();
        this.sessionKey = inParcel.createByteArray();
        this.accepted = (inParcel.readInt() != 0);
        this.routeType = inParcel.readInt();
        this.uid = inParcel.readInt();
        this.pid = inParcel.readInt();
    }

    @Override
    public long recv(byte[] data, long dataOffset, long dataLen, int timeout) {
        if ((data == null) || (dataOffset < 0) || (dataLen <= 0)
                || (dataOffset + dataLen <= 0) || (dataOffset + dataLen > data.length)) {
            return -1L;
        }

        if (!isAlive()) {
            return -1L;
        }

        // A reference is held across the native call so that the descriptor cannot be closed
        // underneath it.
        int fd = getFd();
        long ret = DataBusSessionNative.recvDataNative(fd, data, dataOffset, dataLen, timeout);
        putFd(fd);

        if (ret < 0) {
            setFailure();
        }

        return ret;
    }

    @Override
    public long send(byte[] data, long dataLen, int timeout) {
        // Always sends from offset 0 of data.
        if (data == null || dataLen <= 0 || dataLen > data.length) {
            return -1L;
        }

        if (!isAlive()) {
            return -1L;
        }

        long ret = -1L;
        this.sendLock.lock();
        try {
            int fd = getFd();
            ret = DataBusSessionNative.sendDataNative(fd, data, 0L, dataLen, timeout);
            putFd(fd);
        } finally {
            this.sendLock.unlock();
        }

        // A short write counts as a failure, just like an error result.
        if (ret != dataLen) {
            setFailure();
        }

        return ret;
    }

    public void setAcceptStatus(boolean status) {
        this.accepted = status;
    }

    public void setBusName(String name) {
        this.busName = name;
    }

    public void setBusVersion(int version) {
        this.busVersion = version;
    }

    @Override
    public void setDataCache(ISession.IDataCache cache) {
        synchronized (this.cacheLock) {
            this.dataCache = cache;
        }
    }

    public void setDeviceId(String name) {
        this.deviceId = name;
    }

    public void setFailure() {
        this.failure.set(true);
    }

    public void setFileDescriptor(int fd) {
        // adoptFd makes the ParcelFileDescriptor own this number, so closing it when the last
        // reference goes also closes the original fd.
        this.pfd = ParcelFileDescriptor.adoptFd(fd);
        // hold a reference to the fd until the session is closed
        getFd();
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }

    public void setPid(int p) {
        this.pid = p;
    }

    public void setRouteType(int type) {
        this.routeType = type;
    }

    public void setSessionKey(byte[] key) {
        // Keeps the caller's array, not a copy, and closeFd later zeroes that same array.
        this.sessionKey = key;
    }

    public void setUid(int id) {
        this.uid = id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TcpSession [fd=");
        // isAlive and getHandle each take and release a reference, so printing leaves refCount
        // unchanged.
        sb.append(isAlive() ? Integer.valueOf(getHandle()) : "null");
        sb.append(", busName=");
        sb.append(this.busName);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel outParcel, int param) {
        // A 1 or 0 marker tells readFromParcel whether a descriptor follows. The session key is
        // written into the parcel together with the other fields.
        if (this.pfd != null) {
            outParcel.writeInt(1);
            this.pfd.writeToParcel(outParcel, param);
        } else {
            outParcel.writeInt(0);
        }

        outParcel.writeString(this.busName);
        outParcel.writeString(this.deviceId);
        outParcel.writeString(this.groupId);
        outParcel.writeInt(this.busVersion);
        outParcel.writeByteArray(this.sessionKey);
        outParcel.writeInt(this.accepted ? 1 : 0);
        outParcel.writeInt(this.routeType);
        outParcel.writeInt(this.uid);
        outParcel.writeInt(this.pid);
    }

}
