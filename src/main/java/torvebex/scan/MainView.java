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

import androidx.camera.view.PreviewView;
import androidx.lifecycle.y_2;

import b9.w_2;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.lensscan.view.TorveBexBaseActivity;
import com.hihonor.lensscan.widget.ScanFrameView;

import config.AppEnv;

import i0.j_2;
import i0.l_2;
import i0.m_2;

import o.e_2;
import o.g0_2;

import v.g1_2;
import v.i0_2;
import v.l0_2;
import v.n_2;
import v.s_2;
import v.u_2;
import v.v_2;

import w0.g_2;

import x.a1_2;
import x.b1_2;
import x.n0_2;
import x.q0_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera view for the code scanner: owns the camera preview, analysis use case, torch and album
 * button, and shows scan results handed back through MainPresenter.
 */
public final class MainView implements MainViewApi, View.OnClickListener {
    public static final String TAG =
            n6.a_2.r("SampleLens_CodeScan_", "MainPage");

    public Activity activity;

    public MainPresenter presenter;

    public e.d resultLauncher;

    public long lastAnalyzeTime = 0;

    public SensorManager sensorManager;

    public boolean torchOn = false;

    public ScanFrameView scanFrameView;

    public RelativeLayout resultLayout;

    public ImageView albumImage;

    public a0.c_2 cameraProviderFuture;

    public androidx.camera.lifecycle.d cameraProvider;

    public ImageView torchButton;

    public PreviewView previewView;

    public ImageView resultImage;

    public TextView promptText;

    public ExecutorService analysisExecutor;

    public i0_2 imageAnalysis;

    public DisplayMetrics displayMetrics;

    public boolean albumEnabled;

    public v.l_2 camera;

    public FrameLayout pointContainer;

    public boolean codeFound;

    public ScaleGestureDetector scaleGestureDetector;

    public n_2 cameraControl;

    public long startTime = 0;

    public final l_2 touchListener = new l_2(1, this);

    public final PinchListener pinchListener = new PinchListener(this);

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
            presenter = baseActivity.presenter;
        } catch (ClassCastException e) {
            Log.e(TAG, e.getMessage());
        }
        startTime = System.currentTimeMillis();
        if (analysisExecutor == null) {
            // Single thread executor, so frames are analysed one at a time in arrival order.
            analysisExecutor = Executors.newSingleThreadExecutor();
        }
        this.albumEnabled = albumEnabled;
    }

    /**
     * Does nothing while the presenter is focusing; handleScanResult calls this again after
     * clearing isFocusing.
     */
    public final void startCamera() {
        if (presenter.isFocusing) {
            return;
        }
        // The provider future is built once per view and reused on later calls, so restarting only
        // adds a new listener.
        if (cameraProviderFuture == null) {
            Activity activityInner = activity;
            androidx.camera.lifecycle.d provider = androidx.camera.lifecycle.d.f;
            m0.l_2 initFuture;
            // initialize the shared camera provider only once
            synchronized (provider.a) {
                initFuture = provider.b;
                if (initFuture == null) {
                    u_2 cameraX = new u_2(activityInner);
                    initFuture = n6.a_2.q(new g0_2(6, provider, cameraX));
                    provider.b = initFuture;
                }
            }
            cameraProviderFuture = w_2.w(
                    initFuture,
                    new androidx.camera.lifecycle.c_2(activityInner),
                    com.bumptech.glide.d.y());
        }
        a0.e_2 providerFuture = cameraProviderFuture;
        CameraProviderListener listener = new CameraProviderListener(this, 0);
        Object executor = g_2.a;
        // The listener runs on the activity's main executor, where view and camera binding must
        // happen.
        providerFuture.a(listener, x0.d.a(activity));
    }

    /**
     * Binds preview and image analysis to the activity lifecycle at the display's real size and
     * rotation; returns early until the preview view is attached to a display.
     */
    public final void bindCamera() {

        if (previewView == null || previewView.getDisplay() == null) {
            return;
        }

        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
        }

        previewView.getDisplay().getRealMetrics(displayMetrics);
        int rotation = previewView.getDisplay().getRotation();
        // Checked only after the display checks, so a detached preview returns quietly instead of
        // throwing.
        if (cameraProvider == null) {
            throw new IllegalStateException("Camera initialization failed.");
        }

        // Preview and analysis both target full screen pixels, which lets result coordinates be
        // scaled by screen size over bitmap size.
        Size currSize = new Size(displayMetrics.widthPixels, displayMetrics.heightPixels);
        com.bumptech.glide.d.G(TAG, "preview size=" + currSize);
        previewView.setScaleType(m_2.FILL_CENTER);

        v_2 resBuilder = new v_2(1);
        resBuilder.a().o(q0_2.C4, currSize);
        resBuilder.a().o(q0_2.z4, rotation);
        resBuilder.a().o(q0_2.A4, rotation);
        b1_2 previewBuilder = new b1_2(a1_2.a(resBuilder.b));
        q0_2.E(previewBuilder);
        g1_2 preview = new g1_2(previewBuilder);

        n.a_2 analysisBuilder = new n.a_2(2);
        analysisBuilder.a().o(q0_2.C4, currSize);
        analysisBuilder.a().o(q0_2.z4, rotation);
        analysisBuilder.a().o(n0_2.c, 0);
        analysisBuilder.a().o(n0_2.b, 0);
        n0_2 analysisConfig = new n0_2(a1_2.a(analysisBuilder.b));
        q0_2.E(analysisConfig);
        imageAnalysis = new i0_2(analysisConfig);
        ExecutorService executor = analysisExecutor;
        ScreenOffCallback analyzer = new ScreenOffCallback(MainView.this);
        // Analyzer and its executor are swapped under the use case's locks so a frame in flight
        // never sees a half set analyzer.
        synchronized (imageAnalysis.n) {
            l0_2 analyzerHolder = imageAnalysis.m;
            e_2 analyzerWrapper = new e_2(6, analyzer);
            synchronized (analyzerHolder.r) {
                analyzerHolder.a = analyzerWrapper;
                analyzerHolder.g = executor;
            }
            if (imageAnalysis.o == null) {
                imageAnalysis.o();
            }
            imageAnalysis.o = analyzer;
        }

        // A rebind first unbinds the earlier use cases, since the same use cases cannot be bound
        // twice.
        if (camera != null) {
            cameraProvider.c();
        }
        try {
            camera = cameraProvider.a((y_2) activity, s_2.c, preview, imageAnalysis);
        } catch (IllegalArgumentException e) {
            com.bumptech.glide.d.G(TAG, "mProcessCameraProvider bindToLifecycle failed " + e.getMessage());
            // On a failed bind the surface, control and UI below are left untouched, so
            // cameraControl keeps any earlier value.
            return;
        }
        previewView.setImplementationMode(j_2.COMPATIBLE);
        preview.F(previewView.getSurfaceProvider());
        cameraControl = camera.a();
        scanFrameView.startScanAnimation();
        promptText.setVisibility(View.VISIBLE);
        torchButton.setVisibility(View.VISIBLE);
        // Album entry only shows when the caller allowed it.
        albumImage.setVisibility(albumEnabled ? View.VISIBLE : View.GONE);
    }


    /**
     * Stops point animations before removing the markers so no animation keeps running on a
     * detached view.
     */
    public final void resetResultViews() {
        if (pointContainer != null) {
            int pointSize = pointContainer.getChildCount();
            for (int i = 0; i < pointSize; i++) {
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
                if (!torchOn) {
                    torchButton.setImageResource(R.drawable.ic_torch_open);
                    if (cameraControl != null) {
                        // The command is sent before torchOn flips, so !torchOn is the new state;
                        // with no camera control yet, only the icon and flag change.
                        cameraControl.n(!torchOn);

                    }
                    torchOn = true;
                } else {
                    torchButton.setImageResource(R.drawable.ic_torch_close);
                    if (cameraControl != null) {
                        cameraControl.n(!torchOn);
                    }
                    torchOn = false;
                }
            }
        } else if (id == R.id.ivImagePhoto) {
            Activity activityInner = activity;
            if (activityInner == null) {
                return;
            }
            // The album picker needs read storage access; without it, permissions are requested
            // with code 1002 and nothing is opened.
            if (g_2.a(activityInner, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 4371 must match the activity's result handling for the picked
                // image.
                activity.startActivityForResult(intent, 4371);
            } else {
                activity.requestPermissions(AppEnv.STORAGE_PERMISSIONS, 1002);
            }
        }
    }
}
