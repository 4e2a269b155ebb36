/*
 * Encoding renders a ZXing bit matrix into an ARGB bitmap pixel by pixel. Scanning launches the
 * scan activity with extras that limit it to QR codes, and parseResult reads the code text back
 * from the returned intent. The context is used only to build the launch intent.
 */
package qrcodedata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hihonor.lensscan.view.TorveBexBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import qrcode.QrcodeDomain;
import scan.ScanResult;

/**
 * QR codes with ZXing, and scanning through the app's code-scanning screen (TorveBexBaseActivity), which answers
 * with the code in the "parcelable_scan_result" extra.
 */
public final class QrcodeDomainImpl implements QrcodeDomain {
    public final Context context;

    public QrcodeDomainImpl(Context context) {
        this.context = context;
    }

    @Override
    public Bitmap encode(int width, int height, String text) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // Without this hint ZXing falls back to ISO-8859-1, which cannot hold non-Latin text.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            // Text too long for any QR version ends up here as an unchecked exception.
            throw new IllegalArgumentException("cannot encode a QR code of " + text.length() + " characters", e);
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // ZXing indexes the matrix as (x, y), column first; set modules become opaque
                // black and all others opaque white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * The screen reads QR codes only, and offers the album so that a picture of the code can be picked as well.
     */
    @Override
    public void startScan(ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(context, TorveBexBaseActivity.class);
        // The format list is copied into an ArrayList because putStringArrayListExtra accepts only
        // ArrayList.
        intent.putStringArrayListExtra("DATA_CLIENT_BARCODE_FORMAT",
                new ArrayList<>(Collections.singletonList(BarcodeFormat.QR_CODE.name())));
        intent.putExtra("key_is_photo_mode", true);
        launcher.launch(intent);
    }

    @Override
    public ScanResult parseResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled screen and missing data both give success false with null content.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) {
            return new ScanResult(false, null);
        }
        com.hihonor.lensscan.bean.ScanResult code = data.getParcelableExtra("parcelable_scan_result");
        // A result without a code value is also treated as a failed scan.
        if (code == null || code.getCodeValue() == null) {
            return new ScanResult(false, null);
        }
        return new ScanResult(true, code.getCodeValue());
    }
}
