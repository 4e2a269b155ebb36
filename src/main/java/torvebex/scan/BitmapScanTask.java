/*
 * Converts the bitmap's packed ARGB ints into a byte buffer, marks the presenter and the engine as
 * busy, stores the bitmap on the presenter, then passes the bytes and the size parameters to the
 * engine's scan.
 */
package torvebex.scan;

import android.graphics.Bitmap;

import com.hihonor.lensscan.bean.ImageParams;
import com.hihonor.lensscan.view.TorveBexBaseActivity;

import java.nio.ByteBuffer;

import engine.ScanEngineManager;

/**
 * Hands a picture picked from the gallery to the code engine, as ARGB_8888 pixel bytes. The picture becomes the
 * frame that the result markers are drawn over, and camera frames are held back meanwhile.
 */
public final class BitmapScanTask implements Runnable {
    public final TorveBexBaseActivity activity;
    public final Bitmap bitmap;

    public BitmapScanTask(TorveBexBaseActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MainPresenter presenter = activity.presenter;
        // Without a presenter or a bitmap the task does nothing and sets no flags.
        if (presenter == null || bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Allocates width*height ints and then four times as many bytes, so a 1000x1000 picture
        // needs about 8 MB.
        int[] colors = new int[width * height];
        bitmap.getPixels(colors, 0, width, 0, 0, width, height);
        // ARGB_8888 pixel bytes, as the pixels lie in memory: red, green, blue, alpha.
        ByteBuffer buffer = ByteBuffer.allocate(colors.length * 4);
        for (int color : colors) {
            // Rotates ARGB to RGBA: 0x80112233 becomes 0x11223380, which putInt writes big-endian
            // as 11 22 33 80.
            buffer.putInt((color << 8) | (color >>> 24));
        }
        presenter.isAnalyzing.set(true);
        presenter.bitmap = bitmap;
        ImageParams params = new ImageParams();
        params.setWidth(width);
        params.setHeight(height);
        params.setIsBitmap(true);
        ScanEngineManager engine = ScanEngineManager.getInstance();
        engine.isScanning.set(true);
        engine.scan(buffer.array(), params);
    }
}
