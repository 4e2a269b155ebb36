/*
 * Click handler for one scan result view. It returns that view's ScanResult to the calling
 * activity as RESULT_OK (-1) under the extra "parcelable_scan_result" and then finishes the
 * activity.
 */
package torvebex.scan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.hihonor.lensscan.bean.ScanResult;

public final class ResultClickListener implements View.OnClickListener {
    public final MainView host;
    public final ImageView imageView;
    public final ScanResult result;

    public ResultClickListener(MainView host, ImageView imageView, ScanResult result) {
        this.host = host;
        this.imageView = imageView;
        this.result = result;
    }

    @Override
    public final void onClick(View v) {
        MainView host = this.host;
        ImageView imageView = this.imageView;
        ScanResult result = this.result;
        long now = System.currentTimeMillis();
        // Clicks within 1000 ms of host.lastAnalyzeTime are ignored. For example, a second click
        // 600 ms after an accepted one does nothing. An accepted click moves that timestamp to
        // now.
        if (now - host.lastAnalyzeTime > 1000) {
            host.lastAnalyzeTime = now;
            if (imageView.getAnimation() != null) {
                imageView.getAnimation().cancel();
            }
            Intent intent = new Intent();
            intent.putExtra("parcelable_scan_result", result);
            host.activity.setResult(-1, intent);
            host.activity.finish();
        }
    }
}
