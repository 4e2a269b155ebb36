package ui.callbacks;

import android.os.Bundle;

import payload.ResultData;

/**
 * Callback that receives a result and restores state from a saved Bundle.
 */
public interface ResultCallback {
    void onResult(ResultData p0);

    void onRestoreState(Bundle savedState);
}
