/*
 * Carries one decoded code (format, text value, result code, time cost, zoom ratio, center point
 * and bounding Rect) between components, either through Android Parcel IPC or through Gson, which
 * parses lists of it via ScanResultListToken. The Parcel constructor and writeToParcel must stay
 * in step: each field is written and read in the same fixed order.
 */
package com.hihonor.lensscan.bean;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 *  扫码结果
 */
public class ScanResult implements Parcelable {

    private String codeFormat;

    private String codeValue;

    private int lensResultCode;

    private long costTime;

    private float zoomRatio;

    private int centerX;

    private int centerY;

    private Rect rect;

    /**
     * Leaves every field at its default (null strings and Rect, zeros elsewhere); this is the
     * instance that setters or reflection-based parsing fill in.
     */
    public ScanResult() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side alone shifts every later read and corrupts the object.
     */
    public ScanResult(Parcel parcel) {
        codeFormat = parcel.readString();
        codeValue = parcel.readString();
        lensResultCode = parcel.readInt();
        costTime = parcel.readLong();
        zoomRatio = parcel.readFloat();
        centerX = parcel.readInt();
        centerY = parcel.readInt();
        // Uses Rect's class loader to rebuild the nested Parcelable; a null rect written by
        // writeParcelable comes back as null.
        rect = parcel.readParcelable(Rect.class.getClassLoader());
    }

    /**
     * The Parcelable framework looks up this static field, which must be named CREATOR, to rebuild
     * instances and arrays on the receiving side.
     */
    public static final Parcelable.Creator<ScanResult> CREATOR = new Parcelable.Creator<ScanResult>() {
                @Override
                public ScanResult createFromParcel(Parcel source) {
                    return new ScanResult(source);
                }

                @Override
                public ScanResult[] newArray(int size) {
                    return new ScanResult[size];
                }
            };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(codeFormat);
        dest.writeString(codeValue);
        dest.writeInt(lensResultCode);
        dest.writeLong(costTime);
        dest.writeFloat(zoomRatio);
        dest.writeInt(centerX);
        dest.writeInt(centerY);
        // Passes the incoming flags through so the Rect is written under the same write mode as
        // its parent.
        dest.writeParcelable(rect, flags);
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getLensResultCode() {
        return lensResultCode;
    }

    public Rect getRect() {
        return rect;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public void setCodeFormat(final String codeFormat) {
        this.codeFormat = codeFormat;
    }

    public void setCodeValue(final String codeValue) {
        this.codeValue = codeValue;
    }

    public void setCostTime(final long costTime) {
        this.costTime = costTime;
    }

    public void setLensResultCode(final int lensResultCode) {
        this.lensResultCode = lensResultCode;
    }

    public void setRect(final Rect rect) {
        this.rect = rect;
    }

    public void setZoomRatio(final float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    @Override
    public String toString() {
        return "ScanResult{" + "codeFormat='" + codeFormat + '\'' + ", codeValue='" + codeValue + '\'' + ", lensResultCode=" + lensResultCode + ", costTime=" + costTime
                + ", zoomRatio=" + zoomRatio + ", centerX=" + centerX + ", centerY=" + centerY + ", rect=" + rect + '}';
    }
}
