/*
 * Click listener for the permission dialog's two buttons, picked by kind. Kind 0 dismisses the
 * dialog, asks to turn on Bluetooth when the device has an adapter and Wi-Fi when it is off,
 * starts the host from the fragment's callback holder and moves to the nearby screen. Any other
 * kind dismisses the dialog and, when the activity is an OriginHost, finishes it with result code
 * 79.
 */
package assist.login.callbacks;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.OriginActivity;
import com.hihonor.cooperatedconfig.login.fragment.OriginPermissionFragment;

import host.OriginHost;

import kotlin.jvm.internal.Intrinsics;



import app.helpers.ActivityBatch;

import navigation.NavigationHelper;

/**
 * 类说明: viewClickListener
 *
 */
public final class OriginPermissionClickListener implements View.OnClickListener {

    public final int kind;
    public final OriginPermissionFragment fragment;

    public OriginPermissionClickListener(OriginPermissionFragment fragment,int kind){
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind){
            case 0: {
                OriginPermissionFragment permissionFragment = this.fragment;
                Intrinsics.checkNotNullParameter(permissionFragment, "this$0");
                permissionFragment.dismiss();
                ActivityBatch.info("OriginPermissionFragment", "  initBle ");
                // A device without a Bluetooth adapter only logs and carries on, so the Wi-Fi step
                // and the navigation still run.
                if (permissionFragment.requireActivity().getSystemService(BluetoothManager.class).getAdapter()==null) {
                    ActivityBatch.info("OriginPermissionFragment", "device not support blurtooth");
                } else {
                    Context bluetoothContext = permissionFragment.requireContext();
                    Intrinsics.checkNotNullExpressionValue(bluetoothContext, "requireContext(...)");
                    // The adapter is fetched again from a fresh system-service lookup; enable only
                    // makes a request and may not have completed by the time navigation happens.
                    bluetoothContext.getSystemService(BluetoothManager.class).getAdapter().enable();
                }
                Context wifiContext = permissionFragment.requireContext();
                Intrinsics.checkNotNullExpressionValue(wifiContext, "requireContext(...)");
                WifiManager wifiManager = wifiContext.getSystemService(WifiManager.class);
                // setWifiEnabled is called only when Wi-Fi is off, so a radio that is already on
                // is left alone.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                ((OriginHost) permissionFragment.callbackHolder.getValue()).start();
                // Navigation follows the host start, and the holder's value is cast to OriginHost,
                // so the holder must contain one.
                NavigationHelper navigationHelper = NavigationHelper.INSTANCE;
                NavigationHelper.navigate(R.id.originNearbyFragment, null);
                return;
            }
            default: {
                OriginPermissionFragment permissionFragment = this.fragment;
                Intrinsics.checkNotNullParameter(permissionFragment, "this$0");
                ActivityBatch.info("OriginPermissionFragment", "BUTTON_NEGATIVE");
                permissionFragment.dismiss();
                FragmentActivity requireActivity = permissionFragment.requireActivity();
                // An activity that is not an OriginHost gets only the dismiss; the cast to
                // OriginActivity assumes every OriginHost here is one.
                OriginHost quitable = requireActivity instanceof OriginHost ? (OriginHost) requireActivity : null;
                if (quitable != null) {
                    OriginActivity originActivity = (OriginActivity) quitable;
                    // Result code 79 reports this decline, as distinct from code 81, which the
                    // result screen's finish sets.
                    originActivity.setResult(79);
                    originActivity.finish();
                    return;
                }
                return;
            }
        }
    }

}
