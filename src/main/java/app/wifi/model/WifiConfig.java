/*
 * Holds three non-null strings, ssid, password and keyManagement, and carries them through Android
 * parcels and kotlinx.serialization formats. writeToParcel and CREATOR use the same order, ssid,
 * password, keyManagement, so changing one requires changing the other. The public constructor
 * rejects null arguments through Intrinsics checks, while the mask constructor used by
 * WifiConfigSerializer requires all three elements to have been present.
 */
package app.wifi.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.internal.PluginExceptionsKt;

public final class WifiConfig implements Parcelable {
    public static final WifiConfigCompanion Companion = new WifiConfigCompanion();
    public static final Parcelable.Creator<WifiConfig> CREATOR = new Parcelable.Creator<WifiConfig>() {
        @Override
        public WifiConfig createFromParcel(Parcel in) {
            // Reads the strings in write order. A null string read from the parcel makes the
            // constructor throw.
            return new WifiConfig(in.readString(), in.readString(), in.readString());
        }

        @Override
        public WifiConfig[] newArray(int size) {
            return new WifiConfig[size];
        }
    };
    public final String ssid;
    public final String password;
    public final String keyManagement;

    @Override
    public final int describeContents() {
        // No special contents such as file descriptors are flagged, so this returns 0.
        return 0;
    }

    public WifiConfig(String ssid, String password, String keyManagement) {
        // Each null argument makes the check throw before any field is set.
        Intrinsics.checkNotNullParameter(ssid, "ssid");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(keyManagement, "keyManagement");
        this.ssid = ssid;
        this.password = password;
        this.keyManagement = keyManagement;
    }

    @Override
    public final String toString() {
        StringBuilder text = new StringBuilder("WifiConfig(ssid=");
        text.append(this.ssid);
        text.append(", password=");
        text.append(this.password);
        text.append(", keyManagement=");
        text.append(this.keyManagement);
        text.append(')');
        return text.toString();
    }

    @Override
    public final int hashCode() {
        // Computes (ssid hash * 31 + password hash) * 31 + keyManagement hash. No null case is
        // needed because the constructors store only non-null strings or throw.
        return this.keyManagement.hashCode() + ((this.password.hashCode() + (this.ssid.hashCode() * 31)) * 31);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WifiConfig)) {
            return false;
        }
        WifiConfig wifiConfig = (WifiConfig) other;
        // Two configs are equal only when all three strings are equal.
        return Intrinsics.areEqual(this.ssid, wifiConfig.ssid) && Intrinsics.areEqual(this.password, wifiConfig.password) && Intrinsics.areEqual(this.keyManagement, wifiConfig.keyManagement);
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(this.ssid);
        out.writeString(this.password);
        out.writeString(this.keyManagement);
    }

    // Used by deserialization: all three fields must have been present.
    public WifiConfig(int seen, String ssid, String password, String keyManagement) {
        // Masking with 7 keeps the three presence bits. If any bit is unset, for example seen = 3
        // with no keyManagement, a missing-field exception is thrown.
        if (7 != (seen & 7)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 7, WifiConfigSerializer.descriptor);
            throw null;
        }
        this.ssid = ssid;
        this.password = password;
        this.keyManagement = keyManagement;
    }
}
