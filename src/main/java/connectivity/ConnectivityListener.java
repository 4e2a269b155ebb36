/*
 * Callback interface for transitions between connected and disconnected network states.
 */
package connectivity;

/**
 * Told when the network connection comes or goes.
 */
public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}
