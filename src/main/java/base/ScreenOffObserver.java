/*
 * Keeps the screen-off hook's context, receiver and callback in untyped fields. The receiver is
 * created here and acts only while callback holds a ScreenOffCallback, reaching the scanning view
 * through that callback's host.
 */
package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import torvebex.scan.MainView;
import torvebex.scan.ScreenOffCallback;

/**
 * Turns the torch off when the screen goes off: its receiver is registered for SCREEN_OFF by the scanning screen,
 * which sets callback to the screen's ScreenOffCallback. The screen clears all three fields when it is destroyed.
 * app.receiver.ActionReceiver's mode 3 does the same through this observer; it is not built yet, so the receiver
 * is this class's own.
 */
public final class ScreenOffObserver {
    public Object context;
    public Object receiver;
    public Object callback;

    public ScreenOffObserver(Context context) {
        this.context = context;
        // The anonymous receiver reads the enclosing instance's callback field at each broadcast,
        // so it sees later assignments, including clearing.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // A null or different callback, or any other action, makes the broadcast a no-op;
                // a null action simply fails the equals check.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && callback instanceof ScreenOffCallback) {
                    MainView mainView = ((ScreenOffCallback) callback).host;
                    // With torchOn set, the click takes the "switch off" branch.
                    mainView.torchOn = true;
                    mainView.torchButton.performClick();
                }
            }
        };
    }
}
