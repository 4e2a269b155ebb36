/*
 * Bundles the nearby, channel, device and session managers, all built from one Context, and turns
 * device broadcast intents into NearbyInfo records. parseDeviceEvent chooses which extras to read
 * from the SERVICE_ACTION value and passes device names through maskName before storing them.
 */
package sydato;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import link.DeviceEventSource;

import link.NearbyInfo;

import kotlin.text.Charsets;

import java.util.regex.Pattern;

public final class DeviceEventHub implements DeviceEventSource {
    public final NearbyManager nearbyManager;
    public final ChannelManager channelManager;
    public final DeviceManagerHolder deviceManagerHolder;
    public final SessionManager sessionManager;

    public DeviceEventHub(Context context) {
        this.nearbyManager = new NearbyManager(context);
        this.channelManager = new ChannelManager(context);
        this.deviceManagerHolder = new DeviceManagerHolder(context);
        this.sessionManager = new SessionManager(context);
    }

    /**
     * Names whose UTF-8 encoding is 26 bytes or more have their final character replaced by "...";
     * shorter or empty names come back unchanged. For example, a 30-letter ASCII name ending in
     * "4" ends in "..." instead, and nine 3-byte characters (27 bytes) are cut the same way.
     */
    public static String maskName(String s) {
        if (s.length() != 0) {
            byte[] bytes = s.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            if (bytes.length >= 26) {
                Pattern compile = Pattern.compile(".$");
                Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                s = compile.matcher(s).replaceAll("...");
                Intrinsics.checkNotNullExpressionValue(s, "replaceAll(...)");
                return s;
            }
        }
        return s;
    }

    public final NearbyInfo parseDeviceEvent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        NearbyInfo info;
        String action = intent.getStringExtra("SERVICE_ACTION");
        // Intrinsics.checkNotNull throws NullPointerException, so an intent missing
        // SERVICE_ACTION, or any extra checked below, fails here rather than producing null
        // fields.
        Intrinsics.checkNotNull(action);
        if (Intrinsics.areEqual(action, "DEVICE_APPEAR")) {
            String id = intent.getStringExtra("DEVICE_ID");
            Intrinsics.checkNotNull(id);
            String name = intent.getStringExtra("DEVICE_NAME");
            Intrinsics.checkNotNull(name);
            name = maskName(name);
            String address = intent.getStringExtra("DEVICE_ADDRESS");
            Intrinsics.checkNotNull(address);
            String module = intent.getStringExtra("DEVICE_MODULE_ID");
            Intrinsics.checkNotNull(module);
            String subModule = intent.getStringExtra("DEVICE_SUB_MODULE_ID");
            Intrinsics.checkNotNull(subModule);
            info = new NearbyInfo(id, name, address, module, subModule, action);
        } else if (Intrinsics.areEqual(action, "DEVICE_DISAPPEAR")) {
            String name = intent.getStringExtra("DEVICE_NAME");
            Intrinsics.checkNotNull(name);
            name = maskName(name);
            String address = intent.getStringExtra("DEVICE_ADDRESS");
            Intrinsics.checkNotNull(address);
            info = new NearbyInfo("", name, address, "", "", action);
        } else {
            // Any other action maps to null.
            info = null;
        }
        return info;
    }
}
