package torvebex.scan;

import android.app.Activity;
import android.view.View;

import java.util.concurrent.ExecutionException;

import app.helpers.MessageBuilder;
import camera.AnalyzerHolder;
import camera.FrameAnalysis;
import device.DeviceUtils;
import permissions.PermissionChecker;

/**
 * type selects the action: 0 obtains the camera provider and binds, 1 starts the camera, and any
 * other value stops scanning.
 */
public final class PostLayoutRunnable implements Runnable {
    public final int type;
    public final MainView host;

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
                    // get() blocks until the provider future completes. On failure, bindCamera is
                    // not called.
                    host.cameraProvider = (androidx.camera.lifecycle.d) host.cameraProviderFuture.get();
                    host.bindCamera();
                } catch (ExecutionException | InterruptedException e) {
                    com.bumptech.glide.d.G(MainView.TAG, MessageBuilder.begin("CameraX init failed ").append(e.getMessage()).toString());
                }
                break;
            }
            case 1: {
                MainView host = this.host;
                Activity activity = host.activity;
                // A missing or finishing activity, a TV device, or a permission result other than
                // 0 skips camera start. Only the TV case finishes the activity.
                if (activity == null || activity.isFinishing()) {
                    return;
                } else if (DeviceUtils.isTv()) {
                    com.bumptech.glide.d.G(MainView.TAG, "startTorveBex fail for device is tv");
                    host.activity.finish();
                    return;
                } else if (PermissionChecker.check(host.activity, "android.permission.CAMERA") != 0) {
                    return;
                } else {
                    host.startCamera();
                    return;
                }
            }
            default: {
                MainView host = this.host;
                host.resetResultViews();
                // 8 is View.GONE.
                host.promptText.setVisibility(8);
                View scanFrameView = host.scanFrameView;
                scanFrameView.clearAnimation();
                scanFrameView.setVisibility(8);
                host.torchButton.setVisibility(8);
                host.albumImage.setVisibility(8);
                FrameAnalysis imageAnalysis = host.imageAnalysis;
                if (imageAnalysis != null) {
                    // analysisLock is taken before analyzerLock; other code holding both must keep
                    // this order.
                    synchronized (imageAnalysis.analysisLock) {
                        AnalyzerHolder holder = imageAnalysis.analyzerHolder;
                        holder.detach();
                        synchronized (holder.analyzerLock) {
                            holder.analyzer = null;
                            holder.executor = null;
                        }
                        // The state change is signalled only when an analyzer was actually
                        // subscribed.
                        if (imageAnalysis.subscribedAnalyzer != null) {
                            imageAnalysis.state = 2;
                            imageAnalysis.notifyStateChanged();
                        }
                        imageAnalysis.subscribedAnalyzer = null;
                    }
                }
                break;
            }
        }
    }
}
