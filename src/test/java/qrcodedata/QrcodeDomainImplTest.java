/*
 * Tests QrcodeDomainImpl under Robolectric. encode must draw the text as a QR code of exactly the
 * requested size, and ZXing's own reader must decode that code back to the same text. parseResult
 * must treat an answer that carries no code as a failure.
 */
package qrcodedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.activity.result.ActivityResult;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scan.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class QrcodeDomainImplTest {
    private final QrcodeDomainImpl domain = new QrcodeDomainImpl(RuntimeEnvironment.getApplication());

    @Test
    public void encodeGivesAQrCodeOfTheTextAtTheAskedSize() throws Exception {
        String text = "87654321" + Integer.toHexString("87654321".hashCode());

        Bitmap bitmap = domain.encode(240, 240, text);

        assertEquals(240, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
        // Copies all 240 by 240 ARGB pixels out and hands them to ZXing as luminance, so the test
        // proves the drawn code decodes, not only that a bitmap of the right size came back.
        int[] pixels = new int[240 * 240];
        bitmap.getPixels(pixels, 0, 240, 0, 0, 240, 240);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, pixels)));
        assertEquals(text, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void anAnswerWithoutACodeIsNoSuccess() {
        // RESULT_OK with an empty Intent: the OK status alone must not make the scan a success,
        // and content stays null.
        ScanResult result = domain.parseResult(new ActivityResult(Activity.RESULT_OK, new Intent()));

        assertFalse(result.success);
        assertNull(result.content);
    }
}
