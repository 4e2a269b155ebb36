/*
 * Runnable whose type code picks one of three steps for MainView. Type 0 waits for the CameraX
 * provider future, stores the provider and binds the camera. Type 1 checks the activity, the
 * device kind and the camera permission before starting the camera. Any other type tears the scan
 * screen down: it hides the result, prompt, scan frame, torch and album views, stops the frame
 * animation and detaches the image analyzer.
 */
package torvebex.scan;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import java.util.concurrent.ExecutionException;

import app.common.AppEnv;
import app.helpers.MessageBuilder;
import util.DeviceUtils;

public final class PostLayoutRunnable implements Runnable {
    public final int type;
    public final MainView host;

    /**
     * The position argument is stored as type and serves only to choose the switch branch in
     * run().
     */
    public PostLayoutRunnable(MainView host, int position) {
        this.type = position;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                MainView host = this.host;
                try {
                    // get() blocks until the provider future completes; if it fails,
                    // cameraProvider keeps its previous value and bindCamera() is not called.
                    host.cameraProvider = (ProcessCameraProvider) host.cameraProviderFuture.get();
                    host.bindCamera();
                } catch (ExecutionException | InterruptedException e) {
                    Log.e(MainView.TAG, MessageBuilder.start("CameraX init failed ").append(e.getMessage()).toString());
                }
                break;
            }
            case 1: {
                MainView host = this.host;
                Activity activity = host.activity;
                // A missing or finishing activity, a TV device, or a missing camera permission
                // skips camera start. Only the TV case finishes the activity; the permission is
                // requested, and its result (1001) starts the camera.
                if (activity == null || activity.isFinishing()) {
                    return;
                } else if (DeviceUtils.isTv()) {
                    Log.e(MainView.TAG, "startTorveBex fail for device is tv");
                    host.activity.finish();
                    return;
                } else if (ContextCompat.checkSelfPermission(host.activity, "android.permission.CAMERA") != 0) {
                    host.activity.requestPermissions(AppEnv.cameraPermissions, 1001);
                    return;
                } else {
                    host.startCamera();
                    return;
                }
            }
            default: {
                MainView host = this.host;
                host.resetResultViews();
                host.promptText.setVisibility(View.GONE);
                View scanFrameView = host.scanFrameView;
                scanFrameView.clearAnimation();
                scanFrameView.setVisibility(View.GONE);
                host.torchButton.setVisibility(View.GONE);
                host.albumImage.setVisibility(View.GONE);
                ImageAnalysis imageAnalysis = host.imageAnalysis;
                // The null check lets teardown run even when no ImageAnalysis use case has been
                // set.
                if (imageAnalysis != null) {
                    imageAnalysis.clearAnalyzer();
                }
                break;
            }
        }
    }
}
