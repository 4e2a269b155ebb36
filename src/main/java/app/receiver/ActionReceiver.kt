/*
 * Handles one broadcast in a different way depending on mode, casting the untyped target to the
 * type that mode expects. Mode 0 flushes a FlushTarget. Mode 1 re-reads a connectivity flag and
 * reports a change. Mode 2 acts on an overlay dialog result code. Any other mode presses the torch
 * button when the screen turns off. A target that does not match its mode fails with a
 * ClassCastException only when a broadcast arrives.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import torvebex.scan.ScreenOffCallback
import base.ScreenOffObserver
import com.hihonor.cooperatedconfig.login.OriginActivity
import connectivity.ConnectivityMonitor
import app.helpers.ActivityBatch as Logger

class ActionReceiver(var mode: Int, val target:Any) :
    BroadcastReceiver() {

    /**
     * A ScreenOffObserver owner gets mode 3, which reaches the else branch.
     */
    constructor(owner: ScreenOffObserver) : this(3, owner)

    override fun onReceive(context: Context?, intent: Intent?) {
        when(mode){
            0->(target as FlushTarget).flush()
            1-> { // re-read the connectivity state and notify the listener when it changed
                val monitor = target as ConnectivityMonitor
                // The old value is kept before it is overwritten, so the listener fires only on a
                // real transition, such as false to true, and not on every broadcast.
                val wasConnected = monitor.isConnected
                monitor.isConnected = monitor.readConnected()
                if (wasConnected != monitor.isConnected) {
                    if (Log.isLoggable("ConnectivityMonitor", 3)) {
                        Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + monitor.isConnected)
                    }

                    monitor.listener.onConnectivityChanged(monitor.isConnected)
                }
            }
            2->{
                // A null intent makes this branch do nothing. Result codes other than 79 and 81
                // are ignored too, including the default 0 used when the extra is missing.
                intent?:return
                val originActivity = target as OriginActivity
                val resultCode = intent.getIntExtra("overlay_dialog_result_key",0)

                when(resultCode){
                    79->{
                        Logger.info(
                            "OriginActivity", "onReceive: RESULT_USER_CANCEL"
                        )
                        // The return to the other app is posted 300 ms later on the main looper
                        // instead of running directly inside onReceive.
                        Handler(Looper.getMainLooper()).postDelayed(
                            { originActivity.backToThirdApp() }, 300L
                        )
                    }
                    81->{
                        val activity = originActivity.activity
                        activity.setResult(81)
                        activity.finish()
                    }
                }
            }
            else->{
                if ("android.intent.action.SCREEN_OFF"
                        .equals(intent!!.action)
                ) {
                    val screenOffCallback = (target as ScreenOffObserver).callback
                    val mainView = (screenOffCallback as ScreenOffCallback).host
                    mainView.torchOn = true
                    mainView.torchButton.performClick()
                }
            }
        }

    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
