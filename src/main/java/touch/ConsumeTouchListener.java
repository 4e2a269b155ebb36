/*
 * Touch listener that returns true for every event, consuming all touches on its view.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    return true;
  }
}
