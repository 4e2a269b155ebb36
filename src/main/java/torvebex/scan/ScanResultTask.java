/*
 * Runs on the UI thread to act on a non-empty batch of scan results in one of two ways chosen by
 * mode. Mode 0 freezes the screen on the captured frame, turns the torch off and marks up to three
 * codes. A single code is returned after a short delay, while several codes pulse and wait for a
 * tap. Any other mode returns the first result to the calling activity at once and finishes it.
 */
package torvebex.scan;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.lensscan.bean.ScanResult;
import com.hihonor.lensscan.view.TorveBexBaseActivity;

import util.DeviceUtils;

import java.util.ArrayList;
import java.util.Objects;

public final class ScanResultTask implements Runnable {
    /**
     * 0 shows the results on screen; every other value returns the first result immediately.
     */
    public final int mode;
    public final MainPresenter presenter;
    public final ArrayList results;

    public ScanResultTask(MainPresenter mainPresenter, ArrayList arrayList, int mode) {
        this.mode = mode;
        this.presenter = mainPresenter;
        this.results = arrayList;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainPresenter presenter = this.presenter;
                ArrayList results = this.results;
                Log.i(MainPresenter.TAG, "mMainView.showCodeResult");
                MainViewApi view = presenter.view;
                Bitmap bitmap = presenter.bitmap;
                MainView mainView = (MainView) view;
                mainView.codeFound = true;
                mainView.resultImage.setVisibility(View.VISIBLE);
                // Replaces the live preview with the frame the results were found in, so the
                // markers line up with a still image.
                mainView.resultImage.setImageBitmap(bitmap);
                mainView.scanFrameView.clearAnimation();
                mainView.scanFrameView.setVisibility(View.GONE);
                mainView.torchButton.setVisibility(View.GONE);
                // 关闭闪光灯
                mainView.torchOn = true;
                // With MainView.onClick as the button's listener, the forced true flag sends this
                // click down the off branch, which sets the closed icon and calls
                // enableTorch(false) whatever the torch state was.
                mainView.torchButton.performClick();
                int size = results.size();
                if (size > 1) {
                    mainView.promptText.setVisibility(View.VISIBLE);
                    mainView.promptText.setText(R.string.prompt_multi_code);
                } else {
                    mainView.promptText.setVisibility(View.GONE);
                }
                // At most three markers are drawn even when more codes were found.
                int pointSize = Math.min(results.size(), 3);
                Log.i(MainView.TAG, "showCodeResult__ pointSize=" + pointSize);
                for (int i = 0; i < pointSize; i++) {
                    ScanResult result = (ScanResult) results.get(i);
                    boolean multipleCodes = pointSize > 1; //超过一个码, 多个签名展示
                    // 计算二维码位置
                    double xR = result.getCenterX();
                    double yR = result.getCenterY();
                    double wratio = (double) mainView.displayMetrics.widthPixels / bitmap.getWidth();
                    double hratio = (double) mainView.displayMetrics.heightPixels / bitmap.getHeight();
                    // Same frame-to-screen scaling that MainPresenter uses for focusing.
                    double x = xR * wratio;
                    double y = yR * hratio;
                    ImageView pointIcon = new ImageView(mainView.activity);
                    pointIcon.setImageResource(multipleCodes ? R.drawable.img_multiple_sign_loadings : R.drawable.img_sign_nor);
                    // Subtracting 20dp, half the 40dp marker size, centres the marker on the code;
                    // for example, x of 300px at density 3 gives a left edge of 240px.
                    float wd = (float) x - (float) DeviceUtils.dpToPx(mainView.activity, 20.0f);
                    Resources resources = mainView.activity.getResources();
                    if ((resources.getConfiguration().getLayoutDirection() == 1)) {
                        // layout方向是从右往左
                        float d3 = mainView.displayMetrics.widthPixels;
                        // In right-to-left layout the position is mirrored from the screen width
                        // and shifted by the marker width; for example, width 1080, x 300 and
                        // density 3 give -(1080 - 240) + 120 = -720.
                        wd = -(d3 - ((float) x - (float) DeviceUtils.dpToPx(mainView.activity, 20.0f))) + DeviceUtils.dpToPx(mainView.activity, 40.0f);
                    }
                    pointIcon.setX(wd);
                    pointIcon.setY((float) y - (float) DeviceUtils.dpToPx(mainView.activity, 20.0f));
                    mainView.pointContainer.addView(pointIcon);
                    ViewGroup.LayoutParams params = pointIcon.getLayoutParams();
                    //判断是不是FrameLayout用的LayoutParams
                    if (params instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams frameLayoutparams = (FrameLayout.LayoutParams) pointIcon.getLayoutParams();
                        frameLayoutparams.width = DeviceUtils.dpToPx(mainView.activity, 40.0f);
                        frameLayoutparams.height = DeviceUtils.dpToPx(mainView.activity, 40.0f);
                        pointIcon.setLayoutParams(frameLayoutparams);
                    }
                    pointIcon.setContentDescription("");
                    if (multipleCodes) {
                        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f, 1.0f);
                        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f, 1.0f);
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(pointIcon, valuesHolderX, valuesHolderY);
                        // One reversed repeat plays the 1, 0.8, 1 scale pulse forward and back,
                        // 550ms each way, after a 500ms delay.
                        animator.setRepeatCount(1);
                        animator.setRepeatMode(ValueAnimator.REVERSE);
                        animator.setDuration(550);
                        animator.setStartDelay(500);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.start();
                        animator.addListener(new RestartingAnimatorListener(animator));
                        // Each marker passes its own result to its click listener.
                        pointIcon.setOnClickListener(new ResultClickListener(mainView, pointIcon, result));
                    } else {
                        // 单个码识别成功，展示延时
                        if (mainView.activity instanceof TorveBexBaseActivity) {
                            Handler handler = ((TorveBexBaseActivity) mainView.activity).mainHandler;
                            // A single code is handed on 600ms later through the activity's main
                            // handler; for any other activity type nothing is posted.
                            handler.postDelayed(new ResultReturnTask(mainView, result), 600);
                        }
                    }
                }
                return;
            default:
                MainPresenter presenter2 = this.presenter;
                ArrayList results2 = this.results;
                Objects.toString(results2);
                // MainPresenter posts this mode only after checking the first result, so the list
                // is non-empty here.
                ScanResult result = (ScanResult) results2.get(0);
                Intent intent = new Intent();
                intent.putExtra("parcelable_scan_result", result);
                // The result travels as a Parcelable extra under parcelable_scan_result with
                // RESULT_OK before the activity finishes.
                presenter2.activity.setResult(Activity.RESULT_OK, intent);
                presenter2.activity.finish();
                return;
        }
    }
}
