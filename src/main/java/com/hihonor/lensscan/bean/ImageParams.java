/*
 * Plain mutable holder for one scan image's width, height, current zoom ratio and maximum zoom
 * ratio, plus a flag telling whether the image is a bitmap; setters store values unchanged with no
 * range checks, so callers own their validity.
 */
package com.hihonor.lensscan.bean;

/**
 *  扫码图像参数
 */
public class ImageParams {

    private int width;

    private int height;

    private float zoomRatio;

    private float maxZoomRatio;

    /**
     * Defaults to false until setIsBitmap is called, so a freshly built instance reads as not a
     * bitmap.
     */
    private boolean isBitmap;

    public int getHeight() {
        return height;
    }

    public float getMaxZoomRatio() {
        return maxZoomRatio;
    }

    public int getWidth() {
        return width;
    }

    public float getZoomRatio() {
        return zoomRatio;
    }

    public boolean isBitmap() {
        return isBitmap;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    // 是否为图片扫码标识
    public void setIsBitmap(boolean isBitmap) {
        this.isBitmap = isBitmap;
    }

    public void setMaxZoomRatio(float maxZoomRatio) {
        this.maxZoomRatio = maxZoomRatio;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setZoomRatio(final float zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    @Override
    public String toString() {
        // Prints all five fields in one line for logging.
        return "ImageParams{" + "width=" + width + ", height=" + height + ", zoomRatio=" + zoomRatio + ", maxZoomRatio=" + maxZoomRatio + ", isBitmap=" + isBitmap + '}';
    }


}
