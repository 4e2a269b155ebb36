package util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.wifi.model.WifiConfig;

import com.hihonor.android.os.SystemPropertiesEx;

import java.util.List;

/**
 * The app's settings: flags for the session, system properties, and the Wi-Fi network that the phones hand over
 * (read from and written to the WifiManager).
 */
public final class MmkvStore {
    /** Whether the app's first-start steps are done. */
    public static volatile boolean isReady;

    /** Debug builds: an empty pre-login code is retried more slowly. */
    public static volatile boolean isDebug;

    /** The handed-over network is open (key management "NONE"). */
    public static volatile boolean openNetwork;

    /** The phone has no Wi-Fi of its own to hand over: the session is given longer. */
    public static volatile boolean noOwnWifi;

    private MmkvStore() {
    }

    public static String getSystemProperty(String key) {
        return SystemPropertiesEx.get(key);
    }

    private static String unquote(String s) {
        return (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) ? s.substring(1, s.length() - 1)
                : s;
    }

    /**
     * The connected network's SSID, key and key management; throws when no configured network is connected.
     */
    public static WifiConfig getWifiConfig(Context context) {
        WifiManager manager = context.getSystemService(WifiManager.class);
        WifiInfo info = manager.getConnectionInfo();
        String ssid = (info != null) ? unquote(info.getSSID()) : null;
        List<WifiConfiguration> networks = manager.getConfiguredNetworks();
        if (ssid != null && networks != null) {
            for (WifiConfiguration network : networks) {
                if (ssid.equals(unquote(network.SSID))) {
                    boolean open = !network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK);
                    String key = open ? "" : unquote(network.preSharedKey);
                    return new WifiConfig(ssid, key == null ? "" : key, open ? "NONE" : "WPA_PSK");
                }
            }
        }
        throw new IllegalStateException("no configured Wi-Fi network is connected");
    }

    /**
     * Adds the network and connects to it; false when either step fails.
     */
    public static boolean setWifiConfig(Context context, WifiConfig config) {
        WifiManager manager = context.getSystemService(WifiManager.class);
        WifiConfiguration network = new WifiConfiguration();
        network.SSID = "\"" + config.ssid + "\"";
        if ("NONE".equals(config.keyManagement)) {
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            network.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            network.preSharedKey = "\"" + config.password + "\"";
        }
        int networkId = manager.addNetwork(network);
        return networkId != -1 && manager.enableNetwork(networkId, true);
    }
    /** Whether the app's first-start steps are done (the cancel actions are then not offered). */
    public static boolean isReady() {
        return isReady;
    }

    /** Phones keep the login screens upright; tablets and TVs turn them. */
    public static boolean isPortraitOnly() {
        return "default".equals(common.DeviceUtil.getDeviceType());
    }

    /**
     * The font family of the vendor's text style (attribute 0x020100F0 of style 0x02060008); throws when
     * the vendor's resources are not there.
     */
    public static String getFontFamily(android.content.res.Resources.Theme theme) {
        android.content.res.TypedArray attrs = theme.obtainStyledAttributes(33947656, new int[]{33620208});
        String family = attrs.getString(0);
        attrs.recycle();
        return family;
    }
}
