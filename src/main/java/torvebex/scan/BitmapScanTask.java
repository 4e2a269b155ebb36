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
        if (presenter == null || bitmap == null) {
            return;
        }
        Bitmap pixels = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(pixels.getWidth() * pixels.getHeight() * 4);
        pixels.copyPixelsToBuffer(buffer);
        presenter.isAnalyzing.set(true);
        presenter.bitmap = pixels;
        ImageParams params = new ImageParams();
        params.setWidth(pixels.getWidth());
        params.setHeight(pixels.getHeight());
        params.setIsBitmap(true);
        ScanEngineManager engine = ScanEngineManager.getInstance();
        engine.isScanning.set(true);
        engine.scan(buffer.array(), params);
    }
}
