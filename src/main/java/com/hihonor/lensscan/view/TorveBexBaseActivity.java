/*
 * Hosts the code-scanning screen: onCreate builds a MainPresenter and a MainView, injects each
 * into the other, hands the presenter and a result callback to the ScanEngineManager singleton and
 * binds the external scanning service, then looks up the layout's views into MainView fields.
 * onResume starts the camera and light sensor only when camera permission is held, onPause stops
 * the frame animation and the sensor, and onDestroy reports the visit, unbinds camera and service
 * and nulls the shared references. Back either closes the result overlay or leaves. A picked
 * gallery image goes to a BitmapScanTask on a new thread.
 */
package com.hihonor.lensscan.view;

import tracker.ActivityTracker;

import android.content.BroadcastReceiver;
import app.receiver.AppBaseActivity;
import base.ScreenOffObserver;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import android.util.Log;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.lensscan.bean.ImageParams;
import com.hihonor.lensscan.widget.ScanFrameView;

import util.DeviceUtils;
import util.ReportUtils;

import engine.ScanEngineInitializer;
import engine.ScanEngineManager;

import torvebex.scan.BitmapScanTask;
import torvebex.scan.MainPresenter;
import torvebex.scan.MainView;
import torvebex.scan.PostLayoutRunnable;
import torvebex.scan.PreviewTouchListener;
import torvebex.scan.ScreenOffCallback;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

import log.LogUtils;

import callback.ScanResultCallback;

import androidx.core.content.ContextCompat;

public class TorveBexBaseActivity extends AppBaseActivity {
    public static final String TAG = LogUtils.buildTag("VisionScan_CodeScan_", "TorveBexBaseActivity");

    // Handler 初始化
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 控件
    public MainView scanView;

    /**
     * Assigned in onCreate; onPause and onResume read it without a null check, so onCreate must
     * have set it first.
     */
    public MainPresenter presenter;

    // 是否为拍照扫码
    public boolean photoMode;

    // 当前 Activity 引用
    public TorveBexBaseActivity activity;

    /**
     * Acts only on an OK result for request code 4371, the code onRequestPermissionsResult uses to
     * open the gallery picker; a null Intent means no image was returned and nothing happens.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 4371) {
            if (data == null) {
                return;
            }
            try {
                // The image is decoded on the calling thread, and only the scan itself runs on the
                // new thread.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                new Thread(new BitmapScanTask(this, bitmap)).start();
            } catch (IOException e) {
                Log.e(TAG, "MediaStore.Images.Media.getBitmap exception=" + e.getMessage());
            }
        }
    }

    /**
     * The pointContainer child count tells the two states apart: zero children means live preview,
     * so camera use cases are unbound and the default back action closes the screen; any children
     * mean result markers are shown, so the preview UI is restored instead of leaving.
     */
    @Override
    public final void onBackPressed() {
        MainPresenter mainPresenter = presenter;
        if (mainPresenter != null) {
            MainView view = (MainView) mainPresenter.view;
            boolean backToPreviewPage = false;
            if (view.pointContainer.getChildCount() == 0) {
                androidx.camera.lifecycle.ProcessCameraProvider cameraProvider = view.cameraProvider;
                if (cameraProvider != null) {
                    cameraProvider.unbindAll();
                }
            } else {
                // 从结果页返回预览页
                int childCount = view.pointContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Animations on each ImageView marker are cleared before the container is
                    // emptied.
                    if (view.pointContainer.getChildAt(i) instanceof ImageView) {
                        ((ImageView) view.pointContainer.getChildAt(i)).clearAnimation();
                    }
                }
                view.pointContainer.removeAllViews();
                view.resultImage.setVisibility(View.GONE);
                view.promptText.setVisibility(View.VISIBLE);
                view.promptText.setText(R.string.prompt_camera_scan);
                // Scanning state and UI are put back as they were before a result: the isAnalyzing
                // flag is set back to false, the prompt text is restored, the frame animation
                // restarts and the torch button reappears.
                view.presenter.isAnalyzing.set(false);
                view.scanFrameView.startScanAnimation();
                view.torchButton.setVisibility(View.VISIBLE);
                backToPreviewPage = true;
            }
            // Only the empty-container path reaches the default back handling.
            if (!backToPreviewPage) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Runs for configuration changes the activity handles itself rather than being recreated, so
     * the existing camera binding is redone here; on a TV it finishes and returns before touching
     * the camera.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isTv()) {
            Log.e(TAG, "startTorveBex fail for device is tv");
            finish();
            return;
        }
        Log.i(TAG, "onConfigurationChanged()");
        if (scanView != null) {
            scanView.bindCamera();
        }
    }

    /**
     * Step order matters: the presenter is created and registered with the engine manager before
     * setContentView, MainView is built only after the layout is set so its findViewById lookups
     * succeed, and the screen-off receiver is registered last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (DeviceUtils.isTv()) {
            Log.e(TAG,"startTorveBex fail for device is tv");
            finish();
        }
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate start");
        ScanEngineInitializer.initialize(this);
        // 记录当前activity
        activity = this;

        if (getIntent() != null) {
            // A missing extra leaves photoMode false; the value is handed to the MainView
            // constructor below.
            photoMode = getIntent().getBooleanExtra("key_is_photo_mode", false);
        }
        // Lazily creates the tracker singleton with a double check under ActivityTracker.LOCK;
        // onDestroy repeats the same block so either callback works even if the instance was never
        // created.
        if (ActivityTracker.instance == null) {
            synchronized (ActivityTracker.LOCK) {
                if (ActivityTracker.instance == null) {
                    ActivityTracker.instance = new ActivityTracker();
                }
            }
        }
        ActivityTracker tracker = ActivityTracker.instance;
        synchronized (tracker.lock) {
            // The contains check stops this instance from being listed twice.
            if (!tracker.activities.contains(this)) {
                tracker.activities.add(this);
            }
        }
        // 初始化 presenter 并将 view 注入 presenter
        MainPresenter mainPresenter = new MainPresenter();
        presenter = mainPresenter;
        mainPresenter.activity = this;
        if (getIntent() != null) {
            // The format list may be null when the extra is absent; it is passed unchanged to the
            // engine manager and the bind intent.
            ArrayList<String> barcodeFormats = mainPresenter.activity.getIntent().getStringArrayListExtra("DATA_CLIENT_BARCODE_FORMAT");
            Log.i(MainPresenter.TAG, "barcodeFormat=" + barcodeFormats);
            ScanResultCallback callback = new ScanResultCallback(14, mainPresenter);
            ScanEngineManager engineManager = ScanEngineManager.getInstance();
            Context context = mainPresenter.activity;
            String packageName = context.getPackageName();
            // Manager fields are filled before binding because the bind intent below is built from
            // packageName and barcodeFormats.
            engineManager.context = context;
            engineManager.packageName = packageName;
            engineManager.barcodeFormats = barcodeFormats;
            engineManager.callback = callback;
            engineManager.presenter = mainPresenter;
            // 绑定扫码引擎服务
            ComponentName name = new ComponentName("com.hihonor.lens", "com.hihonor.lens.service.LensService");
            try {
                Intent intent = new Intent();
                intent.setComponent(name);
                Log.i(ScanEngineManager.TAG, "mPackageName = " + engineManager.packageName);
                intent.putExtra("PACKAGE_CLIENT", engineManager.packageName);
                intent.putStringArrayListExtra("DATA_CLIENT_BARCODE_FORMAT", engineManager.barcodeFormats);
                // bindService's return value is stored in isBound, and onDestroy unbinds only when
                // it is true; BIND_AUTO_CREATE creates the service if it is not running.
                engineManager.isBound = engineManager.context.bindService(intent, engineManager.serviceConnection, Context.BIND_AUTO_CREATE);
                Log.i(ScanEngineManager.TAG, "isBindSuccess = " + engineManager.isBound);
                // Reached only when bindService did not throw.
                ScanEngineManager.recordClient(engineManager.packageName);
            } catch (SecurityException e) {
                ScanResultCallback bindCallback = engineManager.callback;
                if (bindCallback != null) {
                    bindCallback.onBindResult(false);
                }
                Log.e(ScanEngineManager.TAG, "securityException = " + e.getMessage());
            }
            // ImageParams is created only on the non-null-intent path, together with the engine
            // setup.
            mainPresenter.imageParams = new ImageParams();
        }

        // 创建视图
        setContentView(R.layout.activity_lens_scan_base);
        // The view is built after setContentView and injected as presenter.view, the
        // back-reference every other callback reads.
        scanView = new MainView(this, photoMode);
        presenter.view = scanView;

        // 初始化控件到 scanView
        PreviewView previewView = (PreviewView) scanView.activity.findViewById(R.id.preview_activity_video_recode);
        scanView.previewView = previewView;
        if (previewView != null) {
            // post defers the runnable to the UI thread's queue, so it runs after onCreate returns
            // and the view is attached.
            previewView.post(new PostLayoutRunnable(scanView, 1));
            scanView.scaleGestureDetector = new ScaleGestureDetector(scanView.activity, scanView.pinchListener);
            scanView.previewView.setOnTouchListener(new PreviewTouchListener(scanView));
        }
        scanView.pointContainer = (FrameLayout) scanView.activity.findViewById(R.id.flContainerView);
        scanView.promptText = (TextView) scanView.activity.findViewById(R.id.tvPreviewTip);
        scanView.resultImage = (ImageView) scanView.activity.findViewById(R.id.ivResult);
        scanView.torchButton = (ImageView) scanView.activity.findViewById(R.id.flash);
        scanView.scanFrameView = (ScanFrameView) scanView.activity.findViewById(R.id.scanframe);
        scanView.resultLayout = (RelativeLayout) scanView.activity.findViewById(R.id.torveBexTitle);
        scanView.albumImage = (ImageView) scanView.activity.findViewById(R.id.ivImagePhoto);
        scanView.torchButton.setContentDescription("");
        // MainView itself handles clicks for both the album and torch buttons.
        scanView.albumImage.setOnClickListener(scanView);
        scanView.torchButton.setOnClickListener(scanView);
        // 标题栏下移状态栏高度
        View titleLayout = scanView.resultLayout;
        // Adjusted only when the title layout sits in a FrameLayout; the height comes from the
        // platform's status_bar_height dimen resource, and the WeakReference is created and read
        // at once, so it holds the context only inside this block.
        if (titleLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
            Context context = scanView.activity;
            int statusBarHeight = -1;
            if (context != null && context.getResources() != null) {
                Reference<Context> reference = new WeakReference<>(context);
                if (reference.get() != null) {
                    Context weakContext = reference.get();
                    int identifier = weakContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    statusBarHeight = weakContext.getResources().getDimensionPixelSize(identifier);
                }
            }
            layoutParams.topMargin = statusBarHeight;
            titleLayout.setLayoutParams(layoutParams);
        }
        // The string key is the sensor service name; the instanceof check leaves sensorManager
        // null when the service is unavailable, and onResume and onPause both test for null.
        if (scanView.activity.getSystemService("sensor") instanceof SensorManager) {
            scanView.sensorManager = (SensorManager) scanView.activity.getSystemService("sensor");
        }
        // 注册息屏广播
        ScreenOffObserver screenOffObserver = new ScreenOffObserver(scanView.activity);
        scanView.screenOffObserver = screenOffObserver;
        // The callback is attached before the receiver is registered, so a screen-off broadcast
        // that arrives right away already has a handler.
        screenOffObserver.callback = new ScreenOffCallback(scanView);
        IntentFilter filter = new IntentFilter();
        // Screen-off broadcasts reach only receivers registered at runtime like this one, so
        // onDestroy must unregister it.
        filter.addAction("android.intent.action.SCREEN_OFF");
        ((Context) screenOffObserver.context).registerReceiver((BroadcastReceiver) screenOffObserver.receiver, filter);

        // 锁屏时也可显示扫码界面
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);


        Log.i(TAG, "onCreate end");
    }

    /**
     * Teardown order: screen-off receiver, then super, then the usage report, camera unbind, view
     * references, analysis executor, engine service and singleton, tracker list and main handler.
     */
    @Override
    public final void onDestroy() {
        // release resources
        Log.i(TAG, "onDestroy()");
        // 注销息屏广播
        if (scanView != null) {
            ScreenOffObserver screenOffObserver = scanView.screenOffObserver;
            if (screenOffObserver != null) {
                ((Context) screenOffObserver.context).unregisterReceiver((BroadcastReceiver) screenOffObserver.receiver);
                // Nulled after unregistering so the observer keeps no link to this activity.
                screenOffObserver.context = null;
                screenOffObserver.receiver = null;
                screenOffObserver.callback = null;
            }
        }
        super.onDestroy();
        MainPresenter mainPresenter = presenter;
        if (mainPresenter != null) {
            MainView view = (MainView) mainPresenter.view;
            // 上报离开扫码页
            long usageTime = System.currentTimeMillis() - view.startTime;
            int executeResult = view.codeFound ? 1 : 0;
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("executeResult", executeResult);
            map.put("usageTime", usageTime);
            map.put("timeStamp", System.currentTimeMillis());
            try {
                ReportUtils.report(991711007, map);
            } catch (RemoteException e) {
                // A failed report is only logged, and teardown continues.
                Log.e(ReportUtils.TAG, "LeaveScanPage: RemoteException = " + e.getMessage());
            }
            androidx.camera.lifecycle.ProcessCameraProvider cameraProvider = view.cameraProvider;
            if (cameraProvider != null) {
                cameraProvider.unbindAll();
            }
            view.pointContainer = null;
            view.resultImage = null;
            view.previewView = null;
            view.camera = null;
            view.screenOffObserver = null;
            view.sensorManager = null;
            view.torchButton = null;
            view.scanFrameView = null;
            view.promptText = null;
            view.resultLayout = null;
            view.scaleGestureDetector = null;
            view.albumImage = null;
            view.scanResult = null;
            ExecutorService executorService = view.analysisExecutor;
            if (executorService != null) {
                // shutdown accepts no new analysis tasks but lets tasks already submitted finish.
                executorService.shutdown();
            }
            if (view.activity != null) {
                view.activity = null;
            }
            Log.i(MainPresenter.TAG, "MainPresenterImpl = onDestroy");
            // 关闭扫码引擎
            ScanEngineManager engineManager = ScanEngineManager.getInstance();
            Log.i(ScanEngineManager.TAG, "closeScanEngine");
            Context engineContext = engineManager.context;
            // Unbinds only when a context exists and the earlier bind succeeded, because unbinding
            // a connection that was never bound throws IllegalArgumentException.
            if (engineContext != null && engineManager.isBound) {
                engineContext.unbindService(engineManager.serviceConnection);
            }
            if (engineManager.presenter != null) {
                engineManager.presenter = null;
            }
            Handler engineHandler = engineManager.handler;
            if (engineHandler != null) {
                // A null token removes every pending callback and message on the engine handler.
                engineHandler.removeCallbacksAndMessages(null);
            }
            if (ScanEngineManager.instance != null) {
                // Clears the static instance; the local engineManager reference is still used for
                // the steps after this.
                ScanEngineManager.instance = null;
            }
            if (engineManager.context != null) {
                engineManager.context = null;
            }
            mainPresenter.isEngineReady.set(false);
            if (mainPresenter.activity != null) {
                mainPresenter.activity = null;
            }
        }
        if (ActivityTracker.instance == null) {
            synchronized (ActivityTracker.LOCK) {
                if (ActivityTracker.instance == null) {
                    ActivityTracker.instance = new ActivityTracker();
                }
            }
        }
        ActivityTracker tracker = ActivityTracker.instance;
        synchronized (tracker.lock) {
            // Removes this instance from the tracker list that onCreate added it to.
            tracker.activities.remove(this);
        }
        // destroy handler
        if (mainHandler != null) {
            // Drops every runnable still queued on the main-thread handler.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // destroy Activity
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * Pairs with onResume: sets isPaused, hides and stops the scan frame, and unregisters the
     * light-sensor listener that onResume registers.
     */
    @Override
    public final void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
        MainPresenter mainPresenter = presenter;
        mainPresenter.isPaused.set(true);
        Log.i(MainPresenter.TAG, "MainPresenterImpl = pause");
        MainView view = (MainView) mainPresenter.view;
        View scanFrameView = view.scanFrameView;
        if (scanFrameView != null) {
            scanFrameView.clearAnimation();
            scanFrameView.setVisibility(View.GONE);
        }
        SensorManager sensorManager = view.sensorManager;
        if (sensorManager != null) {
            sensorManager.unregisterListener(view.sensorEventListener);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; an empty array, as from a cancelled request,
        // returns without acting.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 1001 starts the camera and 1002 opens the gallery picker; both run only once the
        // permission is granted.
        if (requestCode == 1001) {
            scanView.startCamera();
        } else if (requestCode == 1002) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            // Started under request code 4371, which onActivityResult matches to decode the picked
            // image.
            activity.startActivityForResult(intent, 4371);
        }
    }

    /**
     * Does nothing when camera permission is missing, and skips the restart while the presenter is
     * suspended; otherwise it clears isPaused, starts the camera and restores the prompt, frame
     * animation and torch button.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Log.i(TAG, "onResume()");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            MainPresenter mainPresenter = presenter;
            Log.i(MainPresenter.TAG, "MainPresenterImpl = resume");
            if (!mainPresenter.isSuspended) {
                mainPresenter.isPaused.set(false);
                MainView view = (MainView) mainPresenter.view;
                view.startCamera();
                View previewTipView = view.promptText;
                if (previewTipView != null) {
                    previewTipView.setVisibility(View.VISIBLE);
                    view.promptText.setText(R.string.prompt_camera_scan);
                }
                ScanFrameView scanFrameView = view.scanFrameView;
                if (scanFrameView != null) {
                    scanFrameView.startScanAnimation();
                }
                ImageView flashView = view.torchButton;
                if (flashView != null) {
                    flashView.setVisibility(View.VISIBLE);
                }
                SensorManager sensorManager = view.sensorManager;
                if (sensorManager != null) {
                    Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                    // Registered on each resume and unregistered on each pause, so the listener
                    // runs only while the screen is in the foreground.
                    view.sensorManager.registerListener(view.sensorEventListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }
        }
    }

    /**
     * Only delegates to super; camera and sensor teardown happen in onPause and onDestroy.
     */
    @Override
    public final void onStop() {
        super.onStop();
    }
}
