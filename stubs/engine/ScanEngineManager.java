// Stands in for the client of the vendor code engine (the app com.hihonor.lens and its LensService, whose
// protocol is unknown). The screen binds the service through serviceConnection; once it is connected the callback
// hears onBindResult(true). Each frame (NV21 bytes) or picked picture (ARGB_8888 pixel bytes, when
// ImageParams.isBitmap()) is decoded here, on the engine's own thread, with ZXing: every code found becomes a
// ScanResult (value, format, centre and bounds from the result points) and the list goes to the callback, an
// empty list when no code is found. One scan runs at a time (isScanning).
package engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.hihonor.lensscan.bean.ImageParams;
import com.hihonor.lensscan.bean.ScanResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import callback.ScanResultCallback;
import torvebex.scan.MainPresenter;

public final class ScanEngineManager {
    public static final String TAG = "ScanEngineManager";
    public static ScanEngineManager instance;

    public Context context;
    public String packageName;
    public ArrayList<String> barcodeFormats;
    public ScanResultCallback callback;
    public MainPresenter presenter;
    public boolean isBound;
    public Handler handler;
    public final AtomicBoolean isScanning = new AtomicBoolean(false);

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "engine connected: " + name);
            ScanResultCallback bindCallback = callback;
            if (bindCallback != null) {
                bindCallback.onBindResult(true);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ScanResultCallback bindCallback = callback;
            if (bindCallback != null) {
                bindCallback.onBindResult(false);
            }
        }
    };

    public static synchronized ScanEngineManager getInstance() {
        if (instance == null) {
            instance = new ScanEngineManager();
        }
        return instance;
    }

    public static void recordClient(String packageName) {
        Log.i(TAG, "client " + packageName);
    }

    public void scan(byte[] data, ImageParams params) {
        synchronized (this) {
            if (handler == null) {
                HandlerThread thread = new HandlerThread("scan-engine");
                thread.setDaemon(true);
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        int width = params.getWidth();
        int height = params.getHeight();
        boolean isBitmap = params.isBitmap();
        handler.post(() -> deliver(decode(data, width, height, isBitmap)));
    }

    /** Ends the scan in progress with no result, so the screen takes the next frame. */
    public void reset() {
        deliver(new ArrayList<>());
    }

    private void deliver(ArrayList<ScanResult> results) {
        isScanning.set(false);
        ScanResultCallback resultCallback = callback;
        if (resultCallback != null) {
            resultCallback.onScanResult(results);
        }
    }

    private ArrayList<ScanResult> decode(byte[] data, int width, int height, boolean isBitmap) {
        long start = System.currentTimeMillis();
        ArrayList<ScanResult> results = new ArrayList<>();
        LuminanceSource source;
        if (isBitmap) {
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                // ARGB_8888 pixels are stored R, G, B, A in memory.
                int r = data[4 * i] & 0xff;
                int g = data[4 * i + 1] & 0xff;
                int b = data[4 * i + 2] & 0xff;
                pixels[i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
            source = new RGBLuminanceSource(width, height, pixels);
        } else {
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        EnumSet<BarcodeFormat> formats = formats();
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        Result[] found;
        try {
            found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            found = new Result[0];
        }
        long costTime = System.currentTimeMillis() - start;
        for (Result code : found) {
            ScanResult result = new ScanResult();
            result.setCodeValue(code.getText());
            result.setCodeFormat(code.getBarcodeFormat().name());
            result.setCostTime(costTime);
            ResultPoint[] points = code.getResultPoints();
            if (points != null && points.length > 0) {
                float left = Float.MAX_VALUE;
                float top = Float.MAX_VALUE;
                float right = -Float.MAX_VALUE;
                float bottom = -Float.MAX_VALUE;
                for (ResultPoint point : points) {
                    left = Math.min(left, point.getX());
                    top = Math.min(top, point.getY());
                    right = Math.max(right, point.getX());
                    bottom = Math.max(bottom, point.getY());
                }
                if (code.getBarcodeFormat() == BarcodeFormat.QR_CODE && points.length >= 3) {
                    // A QR code's points start with its bottom-left, top-left and top-right finder patterns: the
                    // centre lies halfway between the bottom-left and the top-right one.
                    result.setCenterX(Math.round((points[0].getX() + points[2].getX()) / 2));
                    result.setCenterY(Math.round((points[0].getY() + points[2].getY()) / 2));
                } else {
                    result.setCenterX(Math.round((left + right) / 2));
                    result.setCenterY(Math.round((top + bottom) / 2));
                }
                result.setRect(new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom)));
            }
            results.add(result);
        }
        Log.i(TAG, "decoded " + results.size() + " code(s) in " + costTime + " ms");
        return results;
    }

    private EnumSet<BarcodeFormat> formats() {
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        if (barcodeFormats != null) {
            for (String name : barcodeFormats) {
                try {
                    formats.add(BarcodeFormat.valueOf(name));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "unknown barcode format " + name);
                }
            }
        }
        return formats;
    }
}
