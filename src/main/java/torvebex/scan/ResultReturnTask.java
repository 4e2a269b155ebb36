package torvebex.scan;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.lensscan.bean.ScanResult;

/**
 * Returns one code to the caller and closes the screen; it runs after the marker delay of a single code.
 */
public final class ResultReturnTask implements Runnable {
    public final MainView host;
    public final ScanResult result;

    public ResultReturnTask(MainView host, ScanResult result) {
        this.host = host;
        this.result = result;
    }

    @Override
    public void run() {
        Activity activity = host.activity;
        // The screen may have been left during the delay.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("parcelable_scan_result", result);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
