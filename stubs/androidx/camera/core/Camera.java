// Stands in for CameraX's androidx.camera.core.Camera (androidx.camera, not served here) and for the camera device
// behind it. The stand-in's sensor sees one picture: the file that the JVM system property "camera.image" names,
// read with the JDK's image decoder. While the camera is bound and its owner is started, it makes a YUV_420_888
// frame of that picture, hands it to the analysis use case's analyzer, waits until the analyzer closes it, and
// shows the same picture in the preview; with no picture, or without the CAMERA permission, it delivers nothing.
package androidx.camera.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * A final class here, whereas CameraX's Camera is an interface whose instances come from binding
 * use cases to a lifecycle through a camera provider.
 */
public final class Camera {
    private static final String TAG = "CameraStandIn";
    /** Largest zoom ratio of the stand-in's lens. */
    private static final float MAX_ZOOM_RATIO = 8f;
    private static final long FRAME_INTERVAL_MS = 33;

    final CameraInfo info = new CameraInfo(MAX_ZOOM_RATIO);
    private final CameraControl control = new CameraControl(this);
    private final Context context;
    private final LifecycleOwner owner;
    private final Preview preview;
    private final ImageAnalysis analysis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean open = true;
    private volatile boolean started;
    private Thread sensor;

    Camera(Context context, LifecycleOwner owner, Preview preview, ImageAnalysis analysis) {
        this.context = context;
        this.owner = owner;
        this.preview = preview;
        this.analysis = analysis;
    }

    public CameraControl getCameraControl() {
        return control;
    }

    public CameraInfo getCameraInfo() {
        return info;
    }

    /** Sets the value at once on the main thread, else posts it there. */
    static <T> void publish(MutableLiveData<T> state, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            state.setValue(value);
        } else {
            state.postValue(value);
        }
    }

    boolean isOpen() {
        return open;
    }

    /** Called on the main thread as the owner's lifecycle moves. */
    void onLifecycle(Lifecycle.State state) {
        started = state.isAtLeast(Lifecycle.State.STARTED);
    }

    void open() {
        started = owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        if (context.checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "no CAMERA permission: the camera cannot be opened");
            return;
        }
        String path = System.getProperty("camera.image");
        if (path == null || path.isEmpty()) {
            Log.i(TAG, "camera.image is not set: no frames");
            return;
        }
        BufferedImage picture;
        try {
            picture = ImageIO.read(new File(path));
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            Log.e(TAG, "camera.image " + path + " is not a readable picture: no frames");
            return;
        }
        Frames frames = new Frames(picture);
        sensor = new Thread(() -> run(frames), "camera-sensor");
        sensor.setDaemon(true);
        sensor.start();
    }

    void close() {
        open = false;
        publish(info.torchState, 0);
        if (sensor != null) {
            sensor.interrupt();
        }
    }

    private void run(Frames frames) {
        try {
            while (open) {
                if (started) {
                    SurfaceRequest request = preview == null ? null : preview.request;
                    if (request != null && request.frameSink != null) {
                        mainHandler.post(() -> {
                            if (open) {
                                request.frameSink.accept(frames.bitmap);
                            }
                        });
                    }
                    if (analysis != null) {
                        CountDownLatch closed = new CountDownLatch(1);
                        if (analysis.deliver(new Frame(frames, closed))) {
                            // Keep only the latest frame: the next one is made once this one is closed.
                            while (open && !closed.await(100, TimeUnit.MILLISECONDS)) {
                                // wait for the analyzer
                            }
                        }
                    }
                }
                Thread.sleep(FRAME_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The picture as YUV_420_888 planes (full-size Y, quarter-size U and V) and as a Bitmap for the preview. */
    private static final class Frames {
        final int width;
        final int height;
        final byte[] y;
        final byte[] u;
        final byte[] v;
        final Bitmap bitmap;

        Frames(BufferedImage picture) {
            width = picture.getWidth() & ~1;
            height = picture.getHeight() & ~1;
            int[] argb = picture.getRGB(0, 0, width, height, null, 0, width);
            y = new byte[width * height];
            u = new byte[width * height / 4];
            v = new byte[width * height / 4];
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int pixel = argb[row * width + col];
                    int r = (pixel >> 16) & 0xff;
                    int g = (pixel >> 8) & 0xff;
                    int b = pixel & 0xff;
                    y[row * width + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                    if ((row & 1) == 0 && (col & 1) == 0) {
                        int chroma = (row / 2) * (width / 2) + col / 2;
                        u[chroma] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                        v[chroma] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    }
                }
            }
            bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        }

        private static int clamp(int value) {
            return Math.max(0, Math.min(255, value));
        }
    }

    private static final class Frame implements ImageProxy {
        private final FrameImage image;
        private final CountDownLatch closed;

        Frame(Frames frames, CountDownLatch closed) {
            this.image = new FrameImage(frames);
            this.closed = closed;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public void close() {
            closed.countDown();
        }
    }

    private static final class FrameImage extends Image {
        private final Frames frames;
        private final long timestamp = System.nanoTime();
        private final Plane[] planes;

        FrameImage(Frames frames) {
            this.frames = frames;
            planes = new Plane[]{
                    new FramePlane(frames.y, frames.width),
                    new FramePlane(frames.u, frames.width / 2),
                    new FramePlane(frames.v, frames.width / 2)};
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return frames.width;
        }

        @Override
        public int getHeight() {
            return frames.height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(0, 0, frames.width, frames.height);
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        /**
         * Does nothing, while android.media.Image.close frees the frame's buffers; here a frame is
         * released only through Frame.close and its latch.
         */
        @Override
        public void close() {
        }
    }

    private static final class FramePlane extends Image.Plane {
        private final byte[] data;
        private final int rowStride;

        FramePlane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data).asReadOnlyBuffer();
        }
    }
}
