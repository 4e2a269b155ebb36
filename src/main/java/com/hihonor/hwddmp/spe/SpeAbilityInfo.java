/*
 * Holds eight ability fields: device, service, type, class, id, name, a canRemote flag and an
 * extension JSON string. It moves them through three forms: a Parcel, a JSON string, and a
 * field-by-field comparison. The Parcel constructor reads fields in the order writeToParcel writes
 * them, with canRemote carried as one byte. serialize and unserialize use JSON keys equal to the
 * field names, and toString returns serialize's output. compare checks all eight fields.
 */
package com.hihonor.hwddmp.spe;

import app.helpers.MessageBuilder;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.hihonor.hwddmp.RSerializable;
import com.hihonor.hwddmp.utils.CompareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeAbilityInfo implements Parcelable, RSerializable {
    /**
     * Rebuilds instances through the Parcel constructor, so unparceling depends on its read order
     * matching writeToParcel.
     */
    public static final Creator<SpeAbilityInfo> CREATOR = new Creator<SpeAbilityInfo>() {
        public SpeAbilityInfo createFromParcel(Parcel in) {
            return new SpeAbilityInfo(in);
        }

        public SpeAbilityInfo[] newArray(int size) {
            return new SpeAbilityInfo[size];
        }
    };
    private static final String TAG = "SPE";
    private String abilityClass;
    private String abilityId;
    private String abilityType;
    private boolean canRemote;
    private String deviceId;
    private String extJsonValue;
    private String name;
    private String serviceId;

    /**
     * Reads must stay in the same order as writeToParcel: strings for device, service, type,
     * class, id and name, then the canRemote byte, then extJsonValue. Any nonzero byte reads as
     * true.
     */
    public SpeAbilityInfo(Parcel in) {
        this.deviceId = in.readString();
        this.serviceId = in.readString();
        this.abilityType = in.readString();
        this.abilityClass = in.readString();
        this.abilityId = in.readString();
        this.name = in.readString();
        this.canRemote = in.readByte() != 0;
        this.extJsonValue = in.readString();
    }

    /**
     * Leaves every string null and canRemote false, which is also what unserialize yields for an
     * empty JSON object.
     */
    public SpeAbilityInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getAbilityType() {
        return this.abilityType;
    }

    public String getAbilityClass() {
        return this.abilityClass;
    }

    public void setAbilityType(String abilityType) {
        this.abilityType = abilityType;
    }

    public void setAbilityClass(String abilityClass) {
        this.abilityClass = abilityClass;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public boolean isCanRemote() {
        return this.canRemote;
    }

    public void setCanRemote(boolean canRemote) {
        this.canRemote = canRemote;
    }

    public String getExtJsonValue() {
        return this.extJsonValue;
    }

    public void setExtJsonValue(String extJsonValue) {
        this.extJsonValue = extJsonValue;
    }

    public String getAbilityId() {
        return this.abilityId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    /**
     * Adding or reordering a field here needs the same change in the Parcel constructor, or later
     * fields are read from the wrong position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        byte b;
        dest.writeString(this.deviceId);
        dest.writeString(this.serviceId);
        dest.writeString(this.abilityType);
        dest.writeString(this.abilityClass);
        dest.writeString(this.abilityId);
        dest.writeString(this.name);
        if (this.canRemote) {
            b = (byte) 1;
        } else {
            b = (byte) 0;
        }
        dest.writeByte(b);
        dest.writeString(this.extJsonValue);
    }

    public String toString() {
        return serialize();
    }

    /**
     * putOpt skips null values, so a null field is absent from the output and unserialize later
     * restores it as null. For example, with only name "a" set and canRemote false, the result is
     * {"name":"a","canRemote":false}. It returns "" if a JSONException occurs.
     */
    public String serialize() {
        JSONObject data = new JSONObject();
        try {
            data.putOpt("deviceId", this.deviceId);
            data.putOpt("serviceId", this.serviceId);
            data.putOpt("abilityType", this.abilityType);
            data.putOpt("abilityClass", this.abilityClass);
            data.putOpt("abilityId", this.abilityId);
            data.putOpt("name", this.name);
            // Boolean.valueOf never returns null, so canRemote is always written.
            data.putOpt("canRemote", Boolean.valueOf(this.canRemote));
            data.putOpt("extJsonValue", this.extJsonValue);
            return data.toString();
        } catch (JSONException e) {
            Log.e(TAG, "serialize err");
            return "";
        }
    }

    /**
     * Overwrites this instance's fields from the JSON text and returns this, or logs and returns
     * null on failure. Fields are assigned only after the text parses as a JSON object, so a parse
     * failure leaves them as they were. A missing string key becomes null and a missing canRemote
     * becomes false.
     */
    public RSerializable unserialize(String data) {
        String info = "unserialize err";
        try {
            JSONObject object = new JSONObject(data);
            this.abilityType = object.optString("abilityType", null);
            this.abilityClass = object.optString("abilityClass", null);
            this.deviceId = object.optString("deviceId", null);
            this.serviceId = object.optString("serviceId", null);
            this.abilityId = object.optString("abilityId", null);
            this.name = object.optString("name", null);
            this.canRemote = object.optBoolean("canRemote", false);
            this.extJsonValue = object.optString("extJsonValue", null);
            return this;
        } catch (JSONException e) {
        } catch (IllegalArgumentException e2) {
            info = MessageBuilder.of("unserialize illegal ").append(e2.getMessage()).toString();
        }
        Log.e(TAG, info);
        return null;
    }

    /**
     * Returns false for null, or as soon as one of the eight fields differs. Seven string fields
     * go through CompareUtils.stringCompare and canRemote is compared directly. This is a separate
     * method from equals, which the class leaves as inherited.
     */
    public boolean compare(SpeAbilityInfo dstAbility) {
        if (dstAbility == null) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.abilityType, dstAbility.abilityType)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.abilityClass, dstAbility.abilityClass)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.deviceId, dstAbility.deviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.serviceId, dstAbility.serviceId)) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.abilityId, dstAbility.abilityId)) {
            return false;
        }
        if (this.canRemote != dstAbility.canRemote) {
            return false;
        }
        if (!CompareUtils.stringCompare(this.extJsonValue, dstAbility.extJsonValue)) {
            return false;
        }
        return CompareUtils.stringCompare(this.name, dstAbility.name);
    }
}
