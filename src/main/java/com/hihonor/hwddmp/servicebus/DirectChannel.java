/*
 * Wraps one socket descriptor as a channel that sends and receives framed packets. The descriptor
 * comes from setFileDescriptor or a parcel and is held in a ParcelFileDescriptor. aliveState
 * tracks whether the descriptor is open; enableState tracks whether it is registered with the
 * shared EpollListener as a one-shot trigger. onDataAvailable reads into a DataBuffer that is kept
 * between calls. processPackets splits that buffer into 16-byte-headed packets for processData and
 * keeps any partial packet at the front. Send and receive errors set a failure flag that
 * hasFailure reads and clears, and close unregisters the descriptor, closes it and clears the wait
 * queue and session key.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class DirectChannel extends Channel implements Parcelable {
    private static final String TAG = "DirectChannel";

    /**
     * Lets only one thread at a time run the native send, so concurrent writes do not interleave
     * on the descriptor; receives take no lock.
     */
    private final ReentrantLock sendLock = new ReentrantLock();

    private ParcelFileDescriptor pfd = null;

    /**
     * Set true once a descriptor is adopted or read from a parcel; close sets it false once.
     */
    private AtomicBoolean aliveState = new AtomicBoolean(false);

    /**
     * True while the descriptor is registered with EpollListener; only enable, disable and close
     * change it.
     */
    private AtomicBoolean enableState = new AtomicBoolean(false);

    /**
     * Set by a failed send or receive and cleared when hasFailure reads it.
     */
    private AtomicBoolean failure = new AtomicBoolean(false);

    /**
     * Created on the first onDataAvailable call and reused afterwards, so a partial packet
     * survives between calls.
     */
    private DataBuffer recvBuffer = null;

    /**
     * Returns -1 instead of throwing when pfd has already been closed.
     */
    private int getFd() {
        int fd = -1;
        try {
            fd = pfd.getFd();
        } catch (IllegalStateException e) {
            Log.e(TAG, "pfd has been closed");
        }
        return fd;
    }

    private boolean isEnabled() {
        return enableState.get();
    }

    /**
     * Walks complete packets from offset 0 and passes each payload to processData, then lets
     * resize drop the consumed bytes. pktLen holds the last packet length seen, so when the loop
     * stops on an incomplete packet, resize makes room for all of it. Example: used is 100, the
     * first packet is 16+20=36 bytes and the second header announces 200 data bytes. off ends at
     * 36 and pktLen at 216, so 64 bytes move to the front of a buffer of at least 216 bytes.
     */
    private int processPackets(SessionImpl session) {
        byte[] b = recvBuffer.getBuf();
        int used = recvBuffer.getUsed();

        int off = 0;
        int pktLen = 0;

        // Parse complete packets from the buffer; the packet head is 16 bytes
        while (off + 16 <= used) {
            int remainingLen = used - off;
            Packet pkt = Packet.parseHead(b, off, remainingLen);
            if (pkt == null) {
                Log.e(TAG, "processPackets parseHead failed");
                return -1;
            }

            int dataLen = pkt.getDataLen();
            // The bound keeps the whole packet within MAX_BUF_SIZE + OVERHEAD_SIZE, the most that
            // DataBuffer.resize accepts; a larger length is treated as a corrupt stream.
            if (dataLen < 0 || dataLen > DataBuffer.MAX_BUF_SIZE + DataBuffer.OVERHEAD_SIZE - 16) {
                Log.e(TAG, "processPackets invalid data length " + dataLen);
                return -1;
            }

            // Full packet length
            pktLen = 16 + dataLen;
            // Packet is incomplete, need to receive more
            if (off + pktLen > used) {
                break;
            }

            // Process the packet payload
            int ret = processData(session, b, off + 16, pkt);
            if (ret != 0) {
                return -1;
            }

            off += pktLen;
        }

        // Also runs when nothing was consumed (off is 0), which only grows the buffer when needed;
        // a resize failure comes back as -1.
        int ret = recvBuffer.resize(off, pktLen);
        return ret;
    }

    /**
     *close the channel
     * @param notify whether to also close the p2p channel
     * @return 0 on success, -1 if already closed
     */
    @Override
    public int close(boolean notify) {
        // getAndSet lets close take effect only once, even under concurrent calls; later calls
        // return -1.
        if (!aliveState.getAndSet(false)) {
            Log.e(TAG, "already closed " + toString());
            return -1;
        }

        // The trigger is removed before the descriptor is closed, because removing it still needs
        // getFd.
        if (enableState.getAndSet(false)) {
            EpollListener.getInstance().delTrigger(getFd());
        }
        try {
            pfd.close();
        } catch (IOException e) {
            Log.e(TAG, "Failed to close pfd");
        }
        clearWaitQueue();
        clearSessionKey();

        // Close the p2p channel (route type 2) on the client side only
        if (getRouteType() == 2 && notify && !isServerSide()) {
            int ret = NearbyInterface.getInstance().closeChannel(getMyBusName(), getPeerDeviceId(), 2);
            Log.i(TAG, "close: close p2p channel ret=" + ret);
        }

        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * disable connection
     * @return 0 on success, -1 if not alive or already disabled
     */
    @Override
    public int disable() {
        // Returns -1 both when the channel is closed and when it was not enabled.
        if (!isAlive()) {
            return -1;
        }

        if (!enableState.getAndSet(false)) {
            return -1;
        }

        EpollListener.getInstance().delTrigger(getFd());

        return 0;
    }

    @Override
    public int enable() {
        if (!isAlive()) {
            return -1;
        }

        // getAndSet(true) lets only the first of several racing enable calls register the
        // descriptor.
        if (enableState.getAndSet(true)) {
            return -1;
        }

        EpollListener.getInstance().addTrigger(getFd(), BaseListener.ONESHOT_TRIGGERED);
        return 0;
    }

    @Override
    public long getChannelId() {
        // The channel id is the descriptor number itself, widened to long. It is -1 when the
        // channel is closed, has no descriptor, or getFd finds pfd closed.
        if (!isAlive()) {
            return -1;
        }

        if (pfd == null) {
            return -1;
        }

        int fd = getFd();
        return fd;
    }

    @Override
    public int getChannelType() {
        return 1;
    }

    /**
     * Reads and clears the flag in one step, so each failure is reported to one caller only.
     */
    public boolean hasFailure() {
        return failure.getAndSet(false);
    }

    @Override
    public boolean isAlive() {
        return aliveState.get();
    }

    /**
     * Loops reading into the space after the unread bytes and then parses whatever full packets
     * have arrived. It returns 0 once recv returns 0, and -1 on a recv error, a disabled channel
     * or a bad packet.
     */
    @Override
    public int onDataAvailable(SessionImpl session) {
        if (recvBuffer == null) {
            recvBuffer = new DataBuffer();
        }

        // Read complete packet
        while (true) {
            byte[] b = recvBuffer.getBuf();
            if (b == null) {
                Log.e(TAG, "processDataEvent: getBuf failed");
                return -1;
            }

            int size = recvBuffer.getSize();
            int used = recvBuffer.getUsed();

            // Non-blocking recv
            int ret = recv(b, used, size - used);
            if (ret <= 0) {
                // No more data to be read
                if (ret == 0) {
                    return 0;
                }
                return -1;
            }

            // Counts the new bytes before parsing so processPackets sees them; resize then lowers
            // the count by what was consumed.
            recvBuffer.setUsed(used + ret);
            // Process received data
            ret = processPackets(session);
            if (ret < 0) {
                return -1;
            }
        }
    }

    @Override
    public int onDataAvailable(SessionImpl session, byte[] b) {
        // direct channel, only local buffer can be used, never callback
        Log.e(TAG, "onDataAvailable should not be called");
        return -1;
    }

    /**
     * Reads fields in the same order writeToParcel writes them: a presence flag, the descriptor,
     * serverSide, session key, channel property, the isForST flag and session type. The parceled
     * descriptor is duplicated and the parceled copy closed, so this object holds its own
     * descriptor. aliveState becomes true only after both the dup and the close succeed.
     */
    public void readFromParcel(Parcel in) {
        pfd = null;
        try {
            int hasFd = in.readInt();
            if (hasFd != 0) {
                ParcelFileDescriptor readfd = ParcelFileDescriptor.CREATOR.createFromParcel(in);
                pfd = readfd.dup();
                Log.v(TAG, "dupfd=" + pfd.getFd() + ", closing readfd=" + readfd.getFd());
                readfd.close();
                aliveState.set(true);
            }
        } catch (IllegalStateException | IOException e) {
            Log.e(TAG, "read or dup pfd failed");
        }

        boolean serverSide = (in.readInt() != 0);
        byte[] sessionKey = in.createByteArray();
        String channelProp = in.readString();
        boolean isForST = (in.readInt() != 0);
        int sessionType = in.readInt();

        setServerSide(serverSide);
        setSessionKey(sessionKey);
        setChannelProp(channelProp);
        setIsForST(isForST);
        setSessionType(sessionType);
    }

    @Override
    public int recv(byte[] buf, int off, int maxLen) {
        // Rejects ranges that do not fit in buf; the (off + maxLen) <= 0 test catches an int
        // overflow of the sum.
        if (buf == null || off < 0 || maxLen <= 0 || (off + maxLen) <= 0 || (off + maxLen) > buf.length) {
            return -1;
        }

        if (!isEnabled()) {
            return -1;
        }

        int fd = getFd();
        long ret = DataBusSessionNative.recvDataNative(fd, buf, off, maxLen, 0);
        // A negative native result sets the failure flag; zero and positive counts pass through
        // unchanged.
        if (ret < 0) {
            setFailure();
        }
        return (int)ret;
    }

    /**
     *send data packets
     * @param b Packet
     * @param off Offset of data packets sent from incoming packets
     * @param totalLen total length of data packets sent from incoming packets
     * @param timeout timeout
     * @return Length of bytes sent
     */
    @Override
    public int send(byte[] b, int off, int totalLen, int timeout) {
        // parameters check
        String errStr = null;
        // do-while(false) lets each check break out to one shared log-and-return path.
        do {
            if (b == null || b.length == 0) {
                errStr = "send: invalid param";
                break;
            }

            if (off < 0 || off > b.length) {
                errStr = "send: invalid param";
                break;
            }

            if (totalLen <= 0 || off + totalLen > b.length) {
                errStr = "send: invalid param";
                break;
            }

            if (!isEnabled()) {
                errStr = "send: already disabled";
                break;
            }
        } while (false);

        if (errStr != null) {
            Log.e(TAG, errStr);
            return -1;
        }

        // Only the native send runs under the lock; validation and failure handling stay outside
        // it.
        sendLock.lock();

        long l = 0;
        try {
            int fd = getFd();
            long ret = DataBusSessionNative.sendDataNative(fd, b, off, totalLen, 0);
            l = ret;
        } finally {
            sendLock.unlock();
        }

        // Failure
        if (l != totalLen) {
            setFailure();
        }
        // A short send also counts as failure: sending 100 bytes that returns 60 sets the flag and
        // returns 60.
        return (int)l;
    }

    public void setFailure() {
        failure.set(true);
    }

    /**
     * Negative values are ignored; adoptFd makes pfd own the descriptor, so close later closes it.
     */
    public void setFileDescriptor(int fd) {
        if (fd >= 0) {
            pfd = ParcelFileDescriptor.adoptFd(fd);
            aliveState.set(true);
        }
    }

    @Override
    public String toString() {
        String peerId = toSecurityDeviceId(getPeerDeviceId());
        // The id shown is the descriptor number from getChannelId, and the peer id goes through
        // toSecurityDeviceId before it is logged.
        return "[DirectChannel]id=" + getChannelId() + " serverSide=" + isServerSide()
                + " myBusName=" + getMyBusName() + " busVersion=" + getBusVersion()
                + " groupId=" + getGroupId() + " routeType=" + getRouteType()
                + " peerDeviceId=" + peerId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading 1 or 0 tells readFromParcel whether a descriptor follows; the field order
        // must match readFromParcel.
        if (pfd != null) {
            dest.writeInt(1);
            pfd.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeInt(isServerSide() ? 1 : 0);
        dest.writeByteArray(getSessionKey());
        dest.writeString(getChannelProp());
        dest.writeInt(isForST() ? 1 : 0);
        dest.writeInt(getSessionType());
    }

    /**
     * Rebuilds a channel through the no-argument constructor and readFromParcel, so its alive
     * state depends on whether a descriptor was parceled and read back.
     */
    public static final Parcelable.Creator<DirectChannel> CREATOR = new Parcelable.Creator<DirectChannel>() {
        public DirectChannel createFromParcel(Parcel in) {
            DirectChannel ch = new DirectChannel();
            ch.readFromParcel(in);
            return ch;
        }

        public DirectChannel[] newArray(int size) {
            return new DirectChannel[size];
        }
    };
}
