/*
 * Sends every touch on the preview to the host's scale gesture detector and returns that
 * detector's result as the listener's own.
 */
package torvebex.scan;

import android.view.MotionEvent;
import android.view.View;

public final class PreviewTouchListener implements View.OnTouchListener {
    public final MainView host;

    public PreviewTouchListener(MainView host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.host.scaleGestureDetector.onTouchEvent(motionEvent);
    }
}
