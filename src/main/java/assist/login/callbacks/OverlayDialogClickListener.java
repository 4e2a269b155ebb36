/*
 * Handles the button clicks of the overlay dialog activity, one action per kind, each ending by
 * finishing the activity. Kind 0 goes straight to the origin nearby screen. Kind 1 asks for
 * Bluetooth and Wi-Fi to be turned on and starts the session manager before going to the same
 * screen. Any other kind sends a local broadcast with a result value and closes without
 * navigating.
 */
package assist.login.callbacks;

import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.OverlayDialogActivity;

import java.util.ArrayList;
import java.util.Set;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import kotlin.jvm.internal.Intrinsics;
import app.helpers.ActivityBatch;
import navigation.NavigationHelper;
import assist.SessionManager;

public final class OverlayDialogClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final OverlayDialogActivity activity;

    public OverlayDialogClickListener(OverlayDialogActivity overlayDialogActivity, int i) {
        this.kind = i;
        this.activity = overlayDialogActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Activity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                NavigationHelper helper = NavigationHelper.INSTANCE;
                NavigationHelper.navigate(R.id.originNearbyFragment, null);
                activity.finish();
                return;
            }
            case 1: {
                OverlayDialogActivity overlayDialogActivity = this.activity;
                Intrinsics.checkNotNullParameter(overlayDialogActivity, "this$0");
                ActivityBatch.info("OverlayDialogActivity", "BUTTON_POSITIVE");
                Context context = overlayDialogActivity.appContext;
                ActivityBatch.info("OverlayDialogActivity", "  initBle ");
                // A null adapter means the device has no Bluetooth; enabling is then skipped, but
                // Wi-Fi and the session start still run.
                if (overlayDialogActivity.getSystemService(BluetoothManager.class).getAdapter() == null) {
                    ActivityBatch.info("OverlayDialogActivity", "device not support blurtooth");
                } else {
                    overlayDialogActivity.getSystemService(BluetoothManager.class).getAdapter().enable();
                }
                // Bluetooth has only been asked to turn on, and neither the Wi-Fi step nor the
                // session start below waits for a radio to come up.
                Intrinsics.checkNotNullParameter(context, "context");
                // The Wi-Fi lookup uses the stored application context, while Bluetooth uses the
                // activity, and Wi-Fi is switched on only when it is off.
                WifiManager wifiManager = context.getSystemService(WifiManager.class);
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                ((SessionManager) overlayDialogActivity.deviceRepository.getValue()).start();
                NavigationHelper helper = NavigationHelper.INSTANCE;
                NavigationHelper.navigate(R.id.originNearbyFragment, null);
                overlayDialogActivity.finish();
                return;
            }
            default: {
                OverlayDialogActivity overlayDialogActivity = this.activity;
                Intrinsics.checkNotNullParameter(overlayDialogActivity, "this$0");
                ActivityBatch.info("OverlayDialogActivity", "BUTTON_NEGATIVE");
                // The negative choice goes through LocalBroadcastManager on dialog_result_action,
                // with the value 79 under overlay_dialog_result_key, so only receivers registered
                // in this process get it.
                Intent intent = new Intent("dialog_result_action");
                intent.putExtra("overlay_dialog_result_key", 79);
                LocalBroadcastManager.getInstance(overlayDialogActivity.appContext).sendBroadcast(intent);
                overlayDialogActivity.finish();
                return;
            }
        }
    }
}
