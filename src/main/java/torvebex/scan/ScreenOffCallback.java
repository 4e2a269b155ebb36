/*
 * CameraX analyzer that turns each accepted frame into a Bitmap and hands the raw YUV bytes to the
 * scan engine. A frame is accepted only while presenter.isAnalyzing is false, and accepting it
 * sets the flag. This method clears the flag again only on a failure or when isHandling is off;
 * otherwise another path, such as FocusTask, must clear it. Frames are rotated 90 degrees
 * clockwise when YuvLayout.orientation is nonzero and are stored as presenter.bitmap. Every frame
 * is closed at the end.
 */
package torvebex.scan;

import android.graphics.Bitmap;
import android.media.Image;
import android.util.Log;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ZoomState;

import com.hihonor.lensscan.bean.ImageParams;

import device.YuvLayout;
import engine.ScanEngineManager;
import imaging.BindingAdapters;
import yuv.YuvConverter;

public final class ScreenOffCallback implements ImageAnalysis.Analyzer {
    public final MainView host;

    public ScreenOffCallback(MainView host) {
        this.host = host;
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        MainView host = this.host;
        // Frames that arrive while isAnalyzing is true do no work but still reach close() below.
        if (!host.presenter.isAnalyzing.get()) {
            MainPresenter presenter = host.presenter;
            Image image = imageProxy.getImage();
            int width = imageProxy.getWidth();
            int height = imageProxy.getHeight();
            if (!presenter.isAnalyzing.get()) {
                presenter.isFocusing = false;
                presenter.isAnalyzing.set(true);
                // A null image or a non-positive size releases the gate at once, so the next frame
                // can be tried.
                if (image != null && width > 0 && height > 0) {
                    String tag = MainPresenter.TAG;
                    byte[] yuvBytes = YuvConverter.convert(image).data;
                    Bitmap bitmap;
                    // An empty conversion gives a null bitmap, which the code below treats as a
                    // failure.
                    if (yuvBytes.length == 0) {
                        bitmap = null;
                    } else if (YuvLayout.orientation == 0) {
                        bitmap = BindingAdapters.toBitmap(yuvBytes, width, height);
                    } else {
                        // rotate the luma plane, then the interleaved chroma pairs, by 90 degrees
                        byte[] rotated = new byte[yuvBytes.length];
                        // Luma pass: each source column, read from the bottom row up, becomes one
                        // output row a 90 degree clockwise turn; with width 2, height 3 and rows
                        // (a b), (c d), (e f), the output rows are (e c a) and (f d b).
                        int chromaOffset = 0;
                        int lumaSize = width * height;
                        int lumaIndex = 0;

                        int column;
                        int row;
                        for (column = 0; column < width; ++column) {
                            for (row = height - 1; row >= 0; --row) {
                                rotated[lumaIndex] = yuvBytes[width * row + column];
                                ++lumaIndex;
                            }
                        }

                        int target;
                        // Chroma pass: the area after lumaSize holds height/2 rows of width bytes,
                        // stored as interleaved pairs. Each pair column is read from row height/2
                        // - 1 up to row 0, turning it the same way as the luma. This needs an even
                        // width and a buffer of at least 1.5 * width * height bytes.
                        for (column = 0; column < width; column += 2) {
                            for (row = height / 2; --row >= 0; chromaOffset += 2) {
                                target = lumaSize + chromaOffset;
                                int source = lumaSize + width * row + column;
                                rotated[target] = yuvBytes[source];
                                rotated[target + 1] = yuvBytes[source + 1];
                            }
                        }

                        // Width and height are swapped because the rotated frame is height pixels
                        // wide.
                        bitmap = BindingAdapters.toBitmap(rotated, height, width);
                    }

                    presenter.bitmap = bitmap;
                    if (presenter.bitmap == null) {
                        Log.i(tag, "yuvToBitmap fail");
                        presenter.isAnalyzing.set(false);
                    } else {
                        presenter.bitmap.getWidth();
                        presenter.bitmap.getHeight();
                        // Only while isHandling is set are the frame size and current zoom copied
                        // into imageParams and detection started; otherwise the gate is released.
                        if (presenter.isHandling.get()) {
                            presenter.imageParams.setWidth(width);
                            presenter.imageParams.setHeight(height);
                            presenter.imageParams.setIsBitmap(false);
                            ZoomState zoom = ((MainView) presenter.view).camera.getCameraInfo().getZoomState().getValue();
                            if (zoom != null) {
                                presenter.imageParams.setZoomRatio(zoom.getZoomRatio());
                                presenter.imageParams.setMaxZoomRatio(zoom.getMaxZoomRatio());
                            }

                            Log.i(tag, "doDetect_");
                            ScanEngineManager engine = ScanEngineManager.getInstance();
                            ImageParams params = presenter.imageParams;
                            // When the engine is already scanning, nothing is dispatched and this
                            // method leaves isAnalyzing set.
                            if (!engine.isScanning.get()) {
                                engine.isScanning.set(true);
                                String engineTag;
                                String message;
                                if (image.getHeight() > 0 && image.getWidth() > 0) {
                                    if (params != null && params.getWidth() > 0 && params.getHeight() > 0) {
                                        // The engine gets a fresh conversion of the unrotated
                                        // frame, and imageParams holds the unrotated width and
                                        // height.
                                        engine.scan(YuvConverter.convert(image).data, params);
                                    } else {
                                        engineTag = ScanEngineManager.TAG;
                                        message = "imageParams == null || imageParams.getWidth() <= 0 || imageParams.getHeight() <= 0";
                                        Log.i(engineTag, message);
                                        engine.reset();
                                    }
                                } else {
                                    engineTag = ScanEngineManager.TAG;
                                    message = "image == null || image.getHeight() <= 0 || image.getWidth() <= 0";
                                    Log.i(engineTag, message);
                                    engine.reset();
                                }
                            }
                        } else {
                            presenter.isAnalyzing.set(false);
                        }
                    }
                } else {
                    presenter.isAnalyzing.set(false);
                }
            }
        }

        // CameraX sends no more frames to an analyzer until each ImageProxy is closed, so this
        // runs on every path.
        imageProxy.close();
    }
}
