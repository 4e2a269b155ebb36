/*
 * Holds a context, a listener and the last stored connection flag, and reads the current state
 * from the system's connectivity service.
 */
package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connection state last seen, re-read by an ActionReceiver in mode 1 on each connectivity
 * broadcast; the listener hears only real changes.
 */
public final class ConnectivityMonitor {
    public final Context context;
    public final ConnectivityListener listener;
    /**
     * Defaults to false until a value is stored.
     */
    public boolean isConnected;

    public ConnectivityMonitor(Context context, ConnectivityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final boolean readConnected() {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // A missing connectivity service and a missing active network both read as disconnected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
