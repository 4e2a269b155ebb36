/*
 * Holds the options for opening a session (a type, an async flag, four integer policies, and a map
 * from integer keys to int arrays) and carries them across Android process boundaries as a
 * Parcelable. Callers fill it through the setters and setAttribute, and read it back through the
 * getters and getAttribute, which copy between caller int[] arrays and the boxed Integer[] arrays
 * kept in the map. writeToParcel and the private Parcel constructor reached through CREATOR must
 * agree on field order: type, entry count, key/array pairs, then the async flag and the four
 * policies.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.hihonor.hwddmp.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionAttribute implements Parcelable
{
    private static final String TAG = "SessionAttribute";

    /**
     * Cap on map entries: setAttribute refuses any put once this many keys are held, and the
     * Parcel reader restores entries only when the written count is from 1 to 63.
     */
    private static final int MAX_ATTRIBUTE_LIST_LEN = 64;

    public static final int KEY_PREFERRED_LINK_LIST = 1;

    public static final int KEY_TIMEOUT_AUTO_CLOSE = 2;

    public static final int KEY_BLE_MAC_ADDRESS = 3;

    public static final int LINK_TYPE_WIFI_WLAN_5G = 1;

    public static final int LINK_TYPE_WIFI_WLAN_2G = 2;

    public static final int LINK_TYPE_WIFI_P2P = 3;

    public static final int LINK_TYPE_BR = 4;

    public static final int LINK_TYPE_BLE = 5;

    public static final int LINK_TYPE_MAGICLINK_AP = 6;

    public static final int LINK_TYPE_MAGICLINK_COAP = 7;

    public static final int LINK_TYPE_MQTT = 8;

    public static final int LINK_TYPE_MQTT_THRID_DEV = 9;

    public static final int LINK_TYPE_MLINK_BLE = 10;

    public static final int NO_RECONNECT = 0;

    public static final int MANUALLY_RECONNECT = 1;

    public static final int AUTO_RECONNECT = 2;

    public static final int DEFAULT_POLICY = 0;
    
    public static final int DYNAMIC_POLICY = 1;
    
    public static final int CONCURRENT_POLICY = 2;
    
    public static final int REUSABLE_POLICY = 3;

    public static final int LOW_HEARTBEAT_LEVEL = 0;

    public static final int HIGH_HEARTBEAT_LEVEL = 1;
    
    private int type;
    
    /**
     * A concurrent map, so setAttribute, getAttribute and writeToParcel's iteration can run on
     * different threads without a ConcurrentModificationException.
     */
    private ConcurrentHashMap<Integer, Integer[]> attributeList;

    private boolean isAsync = false;

    private int connectPolicy = DEFAULT_POLICY;

    private int minBindwidth = 0;

    private int reconnectPolicy = NO_RECONNECT; 

    private int heartbeatPolicy = LOW_HEARTBEAT_LEVEL;


    public SessionAttribute(int type)
    {
		// Defaults to a synchronous session.
		this(type, false);
    }

	public SessionAttribute(int type, boolean async)
	{
        this.type = type;
        isAsync = async;
        attributeList = new ConcurrentHashMap<Integer, Integer[]>();
	}

	public int getType()
	{
		return this.type;
	}
	
	/**
	 * Stores a boxed copy of value under key and replaces any earlier array, so later changes to
	 * the caller's array are not seen. A null value is ignored without logging. An empty array is
	 * stored, but getAttribute then reports it as null.
	 */
	public void setAttribute(int key, int[] value)
	{
	    if (null == value)
	    {
	        return;
	    }
	    // The check runs before put, so with 64 keys held even overwriting an existing key is
	    // refused. With 63 keys held, a new key is accepted and the size becomes 64.
	    if (attributeList.size() >= MAX_ATTRIBUTE_LIST_LEN)
	    {
	        LogUtil.e(TAG, "setAttribute error");
	        return;
	    }
	    Integer[] values = new Integer[value.length];
	    for (int i = 0; i < value.length; i++)
	    {
	        values[i] = value[i];
	    }
	    attributeList.put(key, values);
	}
	
	/**
	 * Returns a fresh unboxed copy, so callers cannot alter the stored array. A missing key and a
	 * zero-length array both give null.
	 */
	public int[] getAttribute(int key)
	{
	    Integer[] newValue = attributeList.get(key);
	    if (null == newValue || 0 == newValue.length)
	    {
	        return null;
	    }
        int[] value = new int[newValue.length];
        for(int i = 0; i < newValue.length; i++)
        {
            value[i] = newValue[i];
        }
        return value;
	}

	public boolean isAsync()
	{
		return isAsync;
	}

	public void setIsAsync(boolean async)
	{
	    isAsync = async;
	}

	public void setConnectionStrategy(int strategy)
	{
	    connectPolicy = strategy;
	}

	public int getConnectionStrategy()
	{
		return connectPolicy;
	}

	public void setMinBandwidth(int bandwidth)
	{
	    minBindwidth = bandwidth;
	}

	public int getMinBandwidth()
	{
		return minBindwidth;
	}

	public void setReconnectPolicy(int policy)
	{
	    reconnectPolicy = policy;
	}

	public int getReconnectPolicy()
	{
		return reconnectPolicy;
	}

	public void setHeartbeatPolicy(int policy)
	{
	    heartbeatPolicy = policy;
	}

	public int getHeartbeatPolicy()
	{
		return heartbeatPolicy;
	}

    public static final Parcelable.Creator<SessionAttribute> CREATOR = new Parcelable.Creator<SessionAttribute>()
    {
        @Override
        public SessionAttribute createFromParcel(Parcel source)
        {
            return new SessionAttribute(source);
        }

        @Override
        public SessionAttribute[] newArray(int size)
        {
            return new SessionAttribute[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so any change to one method must
     * be mirrored in the other.
     */
    private SessionAttribute(Parcel source)
    {
        type = source.readInt();
        int size = source.readInt();
        attributeList = new ConcurrentHashMap<Integer, Integer[]>();
        // Entries are read only for counts from 1 to 63. For example, a count of 3 reads three
        // key/array pairs, while a count of 0 reads none and leaves the map empty.
        if (size > 0 && size < MAX_ATTRIBUTE_LIST_LEN)
        {
            LogUtil.i(TAG, "SessionAttribute: size = " + size);
            for(int i = 0; i < size; i++)
            {
                int key = source.readInt();
                int[] newValue = source.createIntArray();
                // A null array from createIntArray is skipped, so that key is absent after
                // unparceling.
                if (null != newValue)
                {
                    Integer[] value = new Integer[newValue.length];
                    for(int j = 0; j < newValue.length; j++)
                    {
                        value[j] = newValue[j];
                    }
                    attributeList.put(key, value);
                }
            }
        }
        // The boolean travels as an int, and any nonzero value means async.
        setIsAsync(source.readInt() != 0);
        setConnectionStrategy(source.readInt());
        setMinBandwidth(source.readInt());
        setReconnectPolicy(source.readInt());
        setHeartbeatPolicy(source.readInt());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(type);
        // This count tells the reader how many key/array pairs follow.
        dest.writeInt(attributeList.size());
        for (Map.Entry<Integer, Integer[]> entry : attributeList.entrySet()) 
        {
            dest.writeInt(entry.getKey());
            Integer[] newInt = entry.getValue();
            int[] value = new int[newInt.length];
            for(int i = 0; i < newInt.length; i++)
            {
                value[i] = newInt[i];
            }
            dest.writeIntArray(value);
        }
        dest.writeInt(isAsync() == true ? 1 : 0);
        dest.writeInt(connectPolicy);
        dest.writeInt(minBindwidth);
        dest.writeInt(reconnectPolicy);
        dest.writeInt(heartbeatPolicy);
    }
}
