/*
 * Routes each batch of scan results to one of three outcomes: discard it, zoom and focus the
 * camera on a detected code, or hand the batch to ScanResultTask on the UI thread. Only the first
 * result decides the route. Result centres are treated as pixels of the shared bitmap and scaled
 * to MainView's display metrics. When isFocusing is set, a hit finishes with mode 1, while a miss
 * clears the flags and restarts the camera through MainView.
 */
package torvebex.scan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;

import com.google.common.util.concurrent.ListenableFuture;

import com.hihonor.lensscan.bean.ImageParams;
import com.hihonor.lensscan.bean.ScanResult;

import app.fragment.ContextExecutors;
import log.LogUtils;
import scanner.ScanResultListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MainPresenter implements ScanResultListener {
    public static final String TAG =
            LogUtils.buildTag("SampleLens_CodeScan_", "MainPresenterImpl");
    public MainViewApi view;
    public Activity activity;
    public final AtomicBoolean isAnalyzing = new AtomicBoolean(false);
    /**
     * Read by MainView.startCamera, which does nothing while it is true; cleared here when a focus
     * pass yields nothing usable.
     */
    public boolean isFocusing;
    public Bitmap bitmap;
    public ImageParams imageParams;
    public final AtomicBoolean isHandling = new AtomicBoolean(false);
    public final AtomicBoolean isEngineReady = new AtomicBoolean(false);
    public final AtomicBoolean isPaused = new AtomicBoolean(false);
    public boolean isSuspended;

    public final void handleScanResult(ArrayList results) {
        Log.i(TAG, "handleScanResult=" + results);
        if (isFocusing) {
            // A batch counts as empty when the list is null or empty, or when the first result has
            // no code value and a zoom ratio of at most 0 or exactly 1. A result with a code
            // value, or with no value but a ratio such as 0.5 or 2, goes on.
            if ((results == null)
                    || results.isEmpty()
                    || (TextUtils.isEmpty(((ScanResult) (results.get(0))).getCodeValue()) && ((ScanResult) (results.get(0))).getZoomRatio() <= 0)
                    || TextUtils.isEmpty(((ScanResult) (results.get(0))).getCodeValue()) && ((ScanResult) (results.get(0))).getZoomRatio() == 1) {
                isAnalyzing.set(false);
                // isFocusing must be cleared before startCamera, which otherwise returns at once
                // without rebinding.
                isFocusing = false;
                ((MainView) view).startCamera();
            } else {
                // Mode 1 returns the first result to the calling activity and finishes it, so it
                // is posted to the UI thread.
                activity.runOnUiThread(new ScanResultTask(this, results, 1));
            }
        } else {
            if ((results == null)
                    || results.isEmpty()
                    || (TextUtils.isEmpty(((ScanResult) (results.get(0))).getCodeValue()) && ((ScanResult) (results.get(0))).getZoomRatio() <= 0)
                    || TextUtils.isEmpty(((ScanResult) (results.get(0))).getCodeValue()) && ((ScanResult) (results.get(0))).getZoomRatio() == 1) { // 码值为空，并且放大倍数小于等于0
                isAnalyzing.set(false);
            } else {
                Log.i(TAG, "getZoomRatio()=" + ((ScanResult) results.get(0)).getZoomRatio());
                // A ratio above 1 zooms the camera to that ratio and focuses on the code centre
                // instead of showing results; any other ratio shows them.
                if (((ScanResult) results.get(0)).getZoomRatio() > 1) { //开始对焦
                    MainViewApi mainViewApi = view;
                    ScanResult result = (ScanResult) results.get(0);
                    Bitmap frame = bitmap;
                    MainView mainView = (MainView) mainViewApi;
                    if (mainView.camera == null) {
                        // Without a bound camera there is nothing to zoom, so only the analyzing
                        // flag is cleared.
                        mainView.presenter.isAnalyzing.set(false);
                    } else {
                        mainView.camera.getCameraControl().setZoomRatio(result.getZoomRatio());
                        Log.i(MainView.TAG, "startFocus start");
                        int centerX = result.getCenterX();
                        int centerY = result.getCenterY();
                        double widthRatio = (double) mainView.displayMetrics.widthPixels / frame.getWidth();
                        double heightRatio = (double) mainView.displayMetrics.heightPixels / frame.getHeight();
                        // Scales the frame-pixel centre to screen pixels. For example, a 720x1280
                        // frame on a 1080x1920 display gives both ratios as 1.5, so centre (200,
                        // 400) becomes (300, 600).
                        int focusX = (int) (centerX * widthRatio);
                        int focusY = (int) (centerY * heightRatio);
                        DisplayMetrics metrics = mainView.displayMetrics;
                        float screenWidth = metrics.widthPixels;
                        float screenHeight = metrics.heightPixels;
                        // focus on the code center, given as a fraction of the screen size
                        PointF point = new PointF(focusX / screenWidth, focusY / screenHeight);
                        // With a 1x1 factory surface the fractions are used as they are, so (300,
                        // 600) on 1080x1920 gives about (0.278, 0.313).
                        MeteringPoint meteringPoint = new SurfaceOrientedMeteringPointFactory(1f, 1f).createPoint(point.x, point.y);
                        FocusMeteringAction.Builder actionBuilder = new FocusMeteringAction.Builder(meteringPoint);
                        actionBuilder.setAutoCancelDuration(1L, TimeUnit.SECONDS);
                        FocusMeteringAction focusAction = actionBuilder.build();
                        ListenableFuture focusFuture = mainView.camera.getCameraControl().startFocusAndMetering(focusAction);
                        FocusTask focusListener = new FocusTask(mainView, focusFuture, focusX, focusY);
                        Activity mainActivity = mainView.activity;
                        // FocusTask receives the screen-pixel focus point and runs on the main
                        // thread when the focus future completes.
                        focusFuture.addListener(focusListener, ContextExecutors.mainExecutor(mainActivity));
                    }
                } else {
                    activity.runOnUiThread(new ScanResultTask(this, results, 0));
                }
            }
        }
    }
}
