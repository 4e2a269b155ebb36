/*
 * Contract for making QR bitmaps, launching a scan and turning its activity result into a
 * ScanResult; startScan and parseResult work as a pair around one launcher.
 */
package qrcode;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import scan.ScanResult;

/**
 * The app's QR codes: the origin shows one, the assist side scans it.
 */
public interface QrcodeDomain {
    /**
     * The QR code of text, black on white, width by height pixels.
     */
    Bitmap encode(int width, int height, String text);

    /**
     * Opens the code-scanning screen through launcher; its result goes to parseResult.
     */
    void startScan(ActivityResultLauncher<Intent> launcher);

    ScanResult parseResult(ActivityResult result);
}
