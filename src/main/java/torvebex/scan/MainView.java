/*
 * Owns the CameraX session and the scan screen controls: it fetches the camera provider, binds a
 * preview and an image analyzer to the activity lifecycle, and handles the torch and album
 * buttons. startCamera waits for the provider future and continues on the main thread. bindCamera
 * builds both use cases at the screen's real size and rotation and fills displayMetrics, which
 * MainPresenter and ScanResultTask read to map frame pixels to screen pixels.
 */
package torvebex.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.lensscan.bean.ScanResult;
import com.hihonor.lensscan.view.TorveBexBaseActivity;
import com.hihonor.lensscan.widget.ScanFrameView;

import app.common.AppEnv;
import app.fragment.ContextExecutors;
import base.ScreenOffObserver;
import camera.LensFacingSelector;
import log.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainView implements MainViewApi, View.OnClickListener {
    public static final String TAG =
            LogUtils.buildTag("SampleLens_CodeScan_", "MainPage");

    public Activity activity;

    public MainPresenter presenter;

        public long lastAnalyzeTime = 0;

    public SensorManager sensorManager;

    /**
     * Tracks the torch state the icon shows; ScanResultTask forces it true and clicks the button
     * to turn the torch off.
     */
    public boolean torchOn = false;

    public ScanFrameView scanFrameView;

    public RelativeLayout resultLayout;

    public ImageView albumImage;

    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    public ProcessCameraProvider cameraProvider;

    public ImageView torchButton;

    public PreviewView previewView;

    public ImageView resultImage;

    public TextView promptText;

    public ExecutorService analysisExecutor;

    public ImageAnalysis imageAnalysis;

    /**
     * Filled with the display's real size by bindCamera and null until then, so coordinate mapping
     * in the presenter and ScanResultTask depends on a completed bind.
     */
    public DisplayMetrics displayMetrics;

    public boolean albumEnabled;

    public Camera camera;

    public FrameLayout pointContainer;

    public boolean codeFound;

    public ScaleGestureDetector scaleGestureDetector;

    public CameraControl cameraControl;

    public long startTime = 0;

    public final SensorListener sensorEventListener = new SensorListener(this);

    public final PinchListener pinchListener = new PinchListener(this);

    public ScreenOffObserver screenOffObserver;

    public ScanResult scanResult;

    /**
     * A non-TorveBexBaseActivity leaves every field unset, including activity, presenter and the
     * analysis executor, so later calls such as startCamera would fail on null.
     */
    public MainView(Activity activity, boolean albumEnabled) {
        if (!(activity instanceof TorveBexBaseActivity)) {
            return;
        }
        this.activity = activity;
        try {
            TorveBexBaseActivity baseActivity = (TorveBexBaseActivity) activity;
            // Shares the activity's presenter, so flags such as isFocusing are the same object for
            // this view and the activity.
            presenter = baseActivity.presenter;
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }
        startTime = System.currentTimeMillis();
        if (analysisExecutor == null) {
            // A single thread runs the analyzer, so frames are analyzed one at a time in arrival
            // order.
            analysisExecutor = Executors.newSingleThreadExecutor();
        }
        this.albumEnabled = albumEnabled;
    }

    public final void startCamera() {
        // Skipped while a focus attempt is in progress so the camera is not rebound under it;
        // MainPresenter clears the flag before calling again.
        if (presenter.isFocusing) {
            return;
        }
        if (cameraProviderFuture == null) {
            Activity activityInner = activity;
            cameraProviderFuture = ProcessCameraProvider.getInstance(activityInner);
        }
        ListenableFuture<ProcessCameraProvider> providerFuture = cameraProviderFuture;
        PostLayoutRunnable listener = new PostLayoutRunnable(this, 0);
        // The listener runs on the main thread after the provider future completes, or right away
        // if it already has.
        providerFuture.addListener(listener, ContextExecutors.mainExecutor(activity));
    }

    public final void bindCamera() {

        // The preview must be attached to a display for its metrics and rotation; otherwise the
        // bind is skipped without notice.
        if (previewView == null || previewView.getDisplay() == null) {
            return;
        }

        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }

        previewView.getDisplay().getRealMetrics(displayMetrics);
        int rotation = previewView.getDisplay().getRotation();
        if (cameraProvider == null) {
            throw new IllegalStateException("Camera initialization failed.");
        }

        // Requesting the screen size for both use cases keeps analysis frames and preview close in
        // aspect ratio, which the frame-to-screen scaling relies on.
        Size currSize = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
        Log.e(TAG, "preview size=" + currSize);
        previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);

        Preview.Builder resBuilder = new Preview.Builder();
        resBuilder.setTargetResolution(currSize);
        resBuilder.setTargetRotation(rotation);
        Preview preview = resBuilder.build();

        ImageAnalysis.Builder analysisBuilder = new ImageAnalysis.Builder();
        analysisBuilder.setTargetResolution(currSize);
        analysisBuilder.setTargetRotation(rotation);
        // Frames that arrive while the analyzer is busy are dropped except the newest, so analysis
        // never builds a backlog.
        analysisBuilder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        imageAnalysis = analysisBuilder.build();
        ExecutorService executor = analysisExecutor;
        ScreenOffCallback analyzer = new ScreenOffCallback(MainView.this);
        imageAnalysis.setAnalyzer(executor, analyzer);

        if (camera != null) {
            // A rebind after a restart first releases the previously bound use cases from the
            // provider.
            cameraProvider.unbindAll();
        }
        try {
            // bindToLifecycle throws IllegalArgumentException when no camera matches the selector
            // or the use cases cannot be combined; the method then returns before the controls are
            // shown.
            camera = cameraProvider.bindToLifecycle((LifecycleOwner) activity, LensFacingSelector.DEFAULT_BACK, preview, imageAnalysis);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "mProcessCameraProvider bindToLifecycle failed " + e.getMessage());
            return;
        }
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // cameraControl stays null until a bind succeeds, and the torch handler checks for that.
        cameraControl = camera.getCameraControl();
        scanFrameView.startScanAnimation();
        promptText.setVisibility(View.VISIBLE);
        torchButton.setVisibility(View.VISIBLE);
        albumImage.setVisibility(albumEnabled ? View.VISIBLE : View.GONE);
    }


    public final void resetResultViews() {
        if (pointContainer != null) {
            int pointSize = pointContainer.getChildCount();
            for (int i = 0; i < pointSize; i++) {
                // The cast assumes every child is an ImageView, as the result markers added by
                // ScanResultTask are; animations are cleared before the views are removed.
                ImageView view = (ImageView) pointContainer.getChildAt(i);
                view.clearAnimation();
            }
            pointContainer.removeAllViews();
        }
        if (resultImage != null) {
            if (resultImage.getVisibility() == View.VISIBLE) {
                resultImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.flash) {
            if (torchButton != null) {
                // The flag and icon toggle even when no camera control exists yet, in which case
                // the torch itself is unchanged.
                if (!torchOn) {
                    torchButton.setImageResource(R.drawable.ic_torch_open);
                    if (cameraControl != null) {
                        // With torchOn false this passes true, turning the torch on; the flag is
                        // updated only afterwards.
                        cameraControl.enableTorch(!torchOn);

                    }
                    torchOn = true;
                } else {
                    torchButton.setImageResource(R.drawable.ic_torch_close);
                    if (cameraControl != null) {
                        cameraControl.enableTorch(!torchOn);
                    }
                    torchOn = false;
                }
            }
        } else if (id == R.id.ivImagePhoto) {
            Activity activityInner = activity;
            if (activityInner == null) {
                return;
            }
            if (ContextCompat.checkSelfPermission(activityInner, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The picked image comes back through the activity's onActivityResult with request
                // code 4371.
                activity.startActivityForResult(intent, 4371);
            } else {
                // Without storage permission, permission is requested instead, and the answer
                // arrives in onRequestPermissionsResult with code 1002.
                activity.requestPermissions(AppEnv.STORAGE_PERMISSIONS, 1002);
            }
        }
    }
}
