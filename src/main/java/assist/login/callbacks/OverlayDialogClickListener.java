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

import broadcast.LocalBroadcaster;
import broadcast.ReceiverEntry;
import common.Tuple;
import intrinsics.Checks;
import log.ActivityBatch;
import navigation.NavigationHelper;
import repository.DeviceRepository;

/**
 * Button handlers for OverlayDialogActivity. kind 0 returns to the nearby screen, kind 1 turns on
 * Bluetooth and Wi-Fi and then continues, and any other value broadcasts a "declined" result.
 */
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
                int flag = OverlayDialogActivity.DEFAULT_FLAG;
                Checks.checkParameterNotNull(activity, "this$0");
                NavigationHelper helper = NavigationHelper.INSTANCE;
                NavigationHelper.navigate(R.id.originNearbyFragment, null);
                activity.finish();
                return;
            }
            case 1: {
                OverlayDialogActivity overlayDialogActivity = this.activity;
                int flag = OverlayDialogActivity.DEFAULT_FLAG;
                Checks.checkParameterNotNull(overlayDialogActivity, "this$0");
                ActivityBatch.info("OverlayDialogActivity", "BUTTON_POSITIVE");
                Context context = overlayDialogActivity.appContext;
                ActivityBatch.info("OverlayDialogActivity", "  initBle ");
                // A null adapter means the device has no Bluetooth, and then the step to turn it
                // on is skipped.
                if (((BluetoothManager) overlayDialogActivity.getSystemService(BluetoothManager.class)).getAdapter() == null) {
                    ActivityBatch.info("OverlayDialogActivity", "device not support blurtooth");
                } else {
                    ((BluetoothManager) overlayDialogActivity.getSystemService(BluetoothManager.class)).getAdapter().enable();
                }
                Checks.checkParameterNotNull(context, "context");
                WifiManager wifiManager = (WifiManager) context.getSystemService(WifiManager.class);
                // Wi-Fi is switched on only when it is off, then the device repository starts
                // before navigation.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                ((DeviceRepository) overlayDialogActivity.deviceRepository.getValue()).start();
                NavigationHelper helper = NavigationHelper.INSTANCE;
                NavigationHelper.navigate(R.id.originNearbyFragment, null);
                overlayDialogActivity.finish();
                return;
            }
            default: {
                OverlayDialogActivity overlayDialogActivity = this.activity;
                int flag = OverlayDialogActivity.DEFAULT_FLAG;
                Checks.checkParameterNotNull(overlayDialogActivity, "this$0");
                ActivityBatch.info("OverlayDialogActivity", "BUTTON_NEGATIVE");
                // The negative answer goes out as a local broadcast with result value 79 for
                // receivers of "dialog_result_action". The activity is finished afterwards.
                Intent intent = new Intent("dialog_result_action");
                intent.putExtra("overlay_dialog_result_key", 79);
                LocalBroadcaster manager = LocalBroadcaster.getInstance(overlayDialogActivity.appContext);
                // This matching follows the LocalBroadcastManager method sendBroadcast, and it
                // runs while holding the lock on receivers.
                synchronized (manager.receivers) {
                    String action = intent.getAction();
                    String resolveTypeIfNeeded = intent.resolveTypeIfNeeded(manager.appContext.getContentResolver());
                    Uri data = intent.getData();
                    String scheme = intent.getScheme();
                    Set<String> categories = intent.getCategories();
                    // Flag 8 is Intent.FLAG_DEBUG_LOG_RESOLUTION, and it turns on the verbose
                    // logging of each matching step.
                    boolean debug = (intent.getFlags() & 8) != 0;
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Resolving type " + resolveTypeIfNeeded + " scheme " + scheme + " of intent " + intent);
                    }
                    ArrayList entries = (ArrayList) manager.actions.get(intent.getAction());
                    if (entries != null) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "Action list: " + entries);
                        }
                        ArrayList matched = null;
                        for (int i = 0; i < entries.size(); i++) {
                            ReceiverEntry record = (ReceiverEntry) entries.get(i);
                            if (debug) {
                                Log.v("LocalBroadcastManager", "Matching against filter " + record.filter);
                            }
                            // The broadcasting mark keeps one receiver from being added twice
                            // while this intent is matched. The marks are cleared again once
                            // matching is done.
                            if (record.broadcasting) {
                                if (debug) {
                                    Log.v("LocalBroadcastManager", "  Filter's target already added");
                                }
                            } else {
                                int match = record.filter.match(action, resolveTypeIfNeeded, scheme, data, categories, "LocalBroadcastManager");
                                if (match >= 0) {
                                    if (debug) {
                                        Log.v("LocalBroadcastManager", "  Filter matched!  match=0x" + Integer.toHexString(match));
                                    }
                                    if (matched == null) {
                                        matched = new ArrayList();
                                    }
                                    matched.add(record);
                                    record.broadcasting = true;
                                } else if (debug) {
                                    Log.v("LocalBroadcastManager",
                                            "  Filter did not match: " + (match != -4
                                            ? match != -3
                                            ? match != -2 ? match != -1 ? "unknown reason" : "type" : "data"
                                            : "action" : "category"));
                                }
                            }
                        }
                        if (matched != null) {
                            for (int i = 0; i < matched.size(); i++) {
                                ((ReceiverEntry) matched.get(i)).broadcasting = false;
                            }
                            manager.pendingBroadcasts.add(new Tuple(16, intent, matched));
                            // Only one message 1 is kept in the handler's queue; it delivers all
                            // pending broadcasts later, not during this call.
                            if (!manager.handler.hasMessages(1)) {
                                manager.handler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
                overlayDialogActivity.finish();
                return;
            }
        }
    }
}
