/*
 * Static image helpers; toBitmap converts NV21 camera bytes to ARGB pixels one at a time using
 * integer arithmetic.
 */
package imaging;

import android.graphics.Bitmap;

/**
 * Picture helpers of the scanning screen.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /**
     * The ARGB_8888 bitmap of an NV21 frame (BT.601 video range); null when the bytes are too few for the size.
     */
    public static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int chromaStart = width * height;
        int chromaWidth = (width + 1) / 2;
        // NV21 needs width*height luma bytes plus one interleaved V,U pair per 2x2 block, so a 3x3
        // frame needs 9 + 2*2*2 = 17 bytes.
        if (width <= 0 || height <= 0 || nv21.length < chromaStart + 2 * chromaWidth * ((height + 1) / 2)) {
            return null;
        }
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Each 2x2 block shares one V,U pair: in a frame of width 6, pixel (row 3, col 5)
                // uses block (1,2) at chromaStart + 2*(1*3+2) = chromaStart+10.
                int chroma = chromaStart + 2 * ((row / 2) * chromaWidth + col / 2);
                int y = Math.max(0, (nv21[row * width + col] & 0xff) - 16);
                int v = (nv21[chroma] & 0xff) - 128;
                int u = (nv21[chroma + 1] & 0xff) - 128;
                // The coefficients are fixed-point values scaled by 256, with 128 added for
                // rounding; clamp keeps each channel within 0..255.
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
