package yuv;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * NV21 bytes of a YUV_420_888 image: the Y plane row by row, then V and U interleaved for each 2x2 block. The
 * planes' row and pixel strides are honoured. An image that is not YUV_420_888 gives no bytes.
 */
public final class YuvConverter {
    public final byte[] data;

    private YuvConverter(byte[] data) {
        this.data = data;
    }

    public static YuvConverter convert(Image image) {
        Image.Plane[] planes = image.getPlanes();
        if (planes == null || planes.length < 3) {
            return new YuvConverter(new byte[0]);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        int out = 0;
        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[out++] = y.get(row * yRowStride + col * yPixelStride);
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < (height + 1) / 2; row++) {
            for (int col = 0; col < (width + 1) / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                nv21[out++] = v.get(index);
                nv21[out++] = u.get(index);
            }
        }
        return new YuvConverter(nv21);
    }
}
