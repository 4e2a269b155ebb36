/*
 * Represents one end of a channel identified by a long id assigned from outside, and delegates
 * sending and closing to the NearbyInterface singleton. A channel becomes alive when setChannelId
 * or readFromParcel assigns an id. It must then be enabled before sendBytes passes any data on,
 * and it stops being alive after its first close. Most other IChannel operations are not supported
 * here: they log an error and return null, 0, -1 or false. Incoming data goes straight to the
 * session's onBytesReceived, and the id plus the four name fields can travel through a Parcel.
 */
package com.hihonor.hwddmp.servicebus;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.NearbyInterface;
import com.hihonor.hwddmp.sessionservice.SessionImpl;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class SheerChannel implements IChannel, IChannelExBle, Parcelable
{
    private static final String TAG = "SheerChannel";

    private String myBusName;

    private String peerBusName;
    
    private String peerDeviceId;
    
    private String groupId;
    
    /**
     * Serializes the two working sendBytes variants, so only one sendMessage call on this channel
     * is in progress at a time.
     */
    private final ReentrantLock sendLock = new ReentrantLock();
    
    /**
     * -1 means no channel is assigned; close restores this value after a successful
     * closeSheerChannel.
     */
    private long channelId = -1;

    /**
     * True from setChannelId or readFromParcel until close; enable and disable require it.
     */
    private final AtomicBoolean aliveState = new AtomicBoolean(false);

    /**
     * Starts false, so a freshly created or unparceled channel cannot send until enable is called.
     */
    private final AtomicBoolean enableState = new AtomicBoolean(false);
    
    private boolean isEnabled()
    {
        return this.enableState.get();
    }
    
    @Override
    public int close(boolean restart)
    {
        // getAndSet lets close proceed only once. A second call, or one racing with the first,
        // sees false and returns -1. If the singleton is missing or closeSheerChannel returns
        // nonzero, -1 is returned, the channel stays not alive, and channelId keeps its old value.
        if (!aliveState.getAndSet(false))
        {
            LogUtil.e(TAG, "already closed " + this.toString());
            return -1;
        }

        // Cleared before the underlying close, so sendBytes stops accepting data at once.
        enableState.set(false);
        
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (null == serverManager)
        {
            LogUtil.e(TAG, "send: get serverManager failed");
            return -1;
        }
        int ret = serverManager.closeSheerChannel(channelId);
        if (0 != ret)
        {
            LogUtil.e(TAG, "send: sendSheerMessage failed, ret=" + ret);
            return -1;
        }
        channelId = -1;
        return 0;
    }
    
    @Override
    public byte[] decrypt(byte[] pText, int offset, int len, int flags)
    {
        LogUtil.e(TAG, "decrypt should not be called");
        return null;
    }

    @Override
    public int disable()
    {
        if (!isAlive())
        {
            return -1;
        }

        // Returns -1 when the channel was already disabled, so a caller can tell whether this call
        // changed the state.
        if (!enableState.getAndSet(false))
        {
            return -1;
        }
        return 0;
    }

    @Override
    public int enable()
    {
        if (!isAlive())
        {
            return -1;
        }

        // Likewise returns -1 when the channel was already enabled; only the call that flips the
        // flag gets 0.
        if (enableState.getAndSet(true))
        {
            return -1;
        }
        return 0;
    }
    
    @Override
    public byte[] encrypt(byte[] text, int offset, int len, int flags)
    {
        LogUtil.e(TAG, "encrypt should not be called");
        return null;
    }

    
    @Override
    public int getBusVersion()
    {
        LogUtil.e(TAG, "getBusVersion should not be called");
        return 0;
    }

    
    @Override
    public long getChannelId()
    {
        return this.channelId;
    }
    
    @Override
    public int getChannelType()
    {
        return 2;
    }
    
    @Override
    public int getEncryptOverhead()
    {
        LogUtil.e(TAG, "getEncryptOverhead should not be called");
        return 0;
    }

    
    @Override
    public IFileReceiveListener getFileReceiveListener()
    {
        LogUtil.e(TAG, "getFileReceiveListener should not be called");
        return null;
    }

    
    @Override
    public IFileSendListener getFileSendListener()
    {
        LogUtil.e(TAG, "IFileSendListener should not be called");
        return null;
    }
    
    @Override
    public String getGroupId()
    {
        return this.groupId;
    }

    
    @Override
    public String getMyBusName()
    {
        return this.myBusName;
    }

    
    @Override
    public String getMyIp()
    {
        LogUtil.e(TAG, "getMyIp should not be called");
        return null;
    }

    
    @Override
    public String getPeerBusName()
    {
        return this.peerBusName;
    }

    @Override
    public String getPeerCert()
    {
        LogUtil.e(TAG, "getPeerCert should not be called");
        return null;
    }
    
    @Override
    public String getPeerDeviceId()
    {
        return this.peerDeviceId;
    }
    
    @Override
    public String getPeerIp()
    {
        LogUtil.e(TAG, "getPeerIp should not be called");
        return null;
    }

    @Override
    public int getPeerPid()
    {
        LogUtil.e(TAG, "getPeerPid should not be called");
        return 0;
    }

    @Override
    public String getPeerPkgName()
    {
        LogUtil.e(TAG, "getPeerPkgName should not be called");
        return null;
    }

    @Override
    public int getPeerUid()
    {
        LogUtil.e(TAG, "getPeerUid should not be called");
        return 0;
    }
    
    @Override
    public String getRootDir()
    {
        LogUtil.e(TAG, "getRootDir should not be called");
        return null;
    }
    
    @Override
    public int getRouteType()
    {
        LogUtil.e(TAG, "getRouteType should not be called");
        return 0;
    }
    
    @Override
    public boolean isAlive()
    {
        return this.aliveState.get();
    }
    
    @Override
    public boolean isServerSide()
    {
        return false;
    }
    
    @Override
    public int onDataAvailable(SessionImpl sessionPending)
    {
        LogUtil.e(TAG, "onDataAvailable should not be called");
        return -1;
    }

    @Override
    public int onDataAvailable(SessionImpl sessionPending, byte[] data)
    {
        // Hands data to the given session without any check; a null session throws
        // NullPointerException. Always returns 0.
        SessionImpl session = sessionPending;
        session.onBytesReceived(data);
        return 0;
    }
    
    @Override
    public int recv(byte[] buf, int offset, int len)
    {
        LogUtil.e(TAG, "recv not implemented yet");
        return -1;
    }

    @Override
    public int send(byte[] data, int offset, int len, int flags)
    {
        LogUtil.e(TAG, "send should not be called");
        return -1;
    }

    @Override
    public int sendBytes(MLCharacteristic mlCharacteristic, byte[] data)
    {
        LogUtil.i(TAG, "magiclink ble send bytes");
        // Rejects input only when data is null or empty and the characteristic is non-null with a
        // nonzero type. For example, empty data with a null characteristic, or with one whose type
        // is 0, still goes on to sendMessage.
        if ((null == data || 0 == data.length) 
            && (null != mlCharacteristic && 0 != mlCharacteristic.getType()))
        {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }
        if (!isEnabled())
        {
            LogUtil.e(TAG, "sendBytes: already disabled");
            return -1;
        }
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (null == serverManager)
        {
            LogUtil.e(TAG, "sendBytes: get serverManager failed");
            return -1;
        }
        // The lock covers only the sendMessage call. Any nonzero result from it is reduced to -1.
        sendLock.lock();
        try
        {
            int ret = serverManager.sendMessage(channelId, mlCharacteristic, data, 0);
            if (0 == ret)
            {
                return 0;
            }
            LogUtil.e(TAG, "sendBytes: sendMessage failed, ret=" + ret);
            return -1;
        }
        finally
        {
            sendLock.unlock();
        }
    }

    @Override
    public int sendBytes(byte[] data)
    {
        // Unlike the characteristic variant, this one always rejects null or empty data.
        if (null == data || 0 == data.length)
        {
            LogUtil.e(TAG, "sendBytes: invalid param");
            return -1;
        }
        if (!isEnabled())
        {
            LogUtil.e(TAG, "sendBytes: already disabled");
            return -1;
        }
        NearbyInterface serverManager = NearbyInterface.getInstance();
        if (null == serverManager)
        {
            LogUtil.e(TAG, "sendBytes: get serverManager failed");
            return -1;
        }
        sendLock.lock();
        try
        {
            int ret = serverManager.sendMessage(channelId, data, 0);
            if (0 == ret)
            {
                return 0;
            }
            LogUtil.e(TAG, "sendBytes: sendMessage failed, ret=" + ret);
            return -1;
        }
        finally
        {
            sendLock.unlock();
        }
        
    }
    
    @Override
    public int sendBytes(byte[] message, int len, int flags)
    {
        // Returns 0 without sending anything, unlike send, which returns -1.
        LogUtil.e(TAG, "sendBytes should not be called");
        return 0;
    }
    
    @Override
    public int sendFile(List<String> srcFile, List<String> destFileName)
    {
        LogUtil.e(TAG, "sendFile should not be called");
        return 0;
    }
    
    @Override
    public int sendMessage(byte[] message, boolean block)
    {
        LogUtil.e(TAG, "sendMessage should not be called");
        return 0;
    }
    
    public void setChannelId(long channelId)
    {
        // Assigning an id marks the channel alive but leaves it disabled, so enable must follow
        // before sending.
        this.channelId = channelId;
        this.aliveState.set(true);
    }
    
    @Override
    public void setContext(Context context)
    {
        LogUtil.e(TAG, "setContext should not be called");
    }

    @Override
    public boolean setFileReceiveListener(IFileReceiveListener listener, String destDir)
    {
        LogUtil.e(TAG, "setFileReceiveListener should not be called");
        return false;
    }

    @Override
    public boolean setFileSendListener(IFileSendListener listener)
    {
        LogUtil.e(TAG, "setFileSendListener should not be called");
        return false;
    }
    
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }
    public void setMyBusName(String myBusName)
    {
        this.myBusName = myBusName;
    }

    public void setPeerBusName(String peerBusName)
    {
        this.peerBusName = peerBusName;
    }
    
    public void setPeerDeviceId(String peerDeviceId)
    {
        this.peerDeviceId = peerDeviceId;
    }
    
    @Override
    public int setWifiLowLatencyMode(boolean latencyMode)
    {
        LogUtil.e(TAG, "setWifiLowLatencyMode should not be called");
        return 0;
    }
    
    @Override
    public String toString()
    {
        return "[SheerChannel]" + "id=" + this.getChannelId();
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null Parcel is ignored silently.
        if (null == dest)
        {
            return;
        }

        // Only the id and the four strings are written; the alive and enabled states are not.
        // readFromParcel relies on this exact order.
        dest.writeLong(channelId);
        dest.writeString(myBusName);
        dest.writeString(peerBusName);
        dest.writeString(peerDeviceId);
        dest.writeString(groupId);
    }

    public void readFromParcel(Parcel source)
    {
        if (null == source)
        {
            return;
        }

        channelId = source.readLong();
        this.myBusName = source.readString();
        this.peerBusName = source.readString();
        this.peerDeviceId = source.readString();
        this.groupId = source.readString();
        // The receiving copy is marked alive on arrival but stays disabled.
        this.aliveState.set(true);
    }

    public static final Parcelable.Creator<SheerChannel> CREATOR = new Parcelable.Creator<SheerChannel>()
    {
        @Override
        public SheerChannel createFromParcel(Parcel in)
        {
            // Uses the implicit no-argument constructor, so every field starts at its default
            // until readFromParcel fills it.
            SheerChannel channel = new SheerChannel();
            channel.readFromParcel(in);
            return channel;
        }

        @Override
        public SheerChannel[] newArray(int size)
        {
            return new SheerChannel[size];
        }
    };
}
