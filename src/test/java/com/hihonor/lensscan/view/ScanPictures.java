/*
 * Builds test images of QR codes with ZXing. codes() lays the codes left to right on white with a
 * 40-pixel gap between them. file() writes any image as a temporary PNG, for a path a test puts in
 * camera.image, and png() writes it as bytes, for a stream served to the content resolver.
 */
package com.hihonor.lensscan.view;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Pictures for the camera and the gallery: QR codes side by side on white, written as PNG. */
public final class ScanPictures {
    static final int CODE_SIZE = 200;

    private ScanPictures() {
    }

    public static BufferedImage codes(String... texts) throws WriterException {
        // The width is n codes plus n-1 gaps, never less than one code. Three texts give 3*200 +
        // 40*2 = 640 pixels; no texts give a 200x200 blank picture.
        int width = Math.max(1, texts.length) * CODE_SIZE + 40 * Math.max(0, texts.length - 1);
        BufferedImage image = new BufferedImage(width, CODE_SIZE, BufferedImage.TYPE_INT_RGB);
        // A TYPE_INT_RGB image starts black, so the whole picture is painted white first; this
        // also whitens the gaps and the empty case.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < CODE_SIZE; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        for (int i = 0; i < texts.length; i++) {
            BitMatrix matrix = new QRCodeWriter().encode(texts[i], BarcodeFormat.QR_CODE, CODE_SIZE, CODE_SIZE);
            // Code i starts at i * 240, so the first three start at 0, 240 and 480.
            int left = i * (CODE_SIZE + 40);
            for (int x = 0; x < CODE_SIZE; x++) {
                for (int y = 0; y < CODE_SIZE; y++) {
                    image.setRGB(left + x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
        }
        return image;
    }

    public static File file(BufferedImage image) throws IOException {
        File file = File.createTempFile("camera", ".png");
        // deleteOnExit removes the file when the JVM ends, not when the test ends.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
