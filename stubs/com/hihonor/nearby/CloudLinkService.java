// Stand-in for the vendor's cloud link service ("CloudLinkService", package com.hihonor.nearby on a phone, bound
// with action com.hihonor.hwddmp.cloudlink.CloudLinkService), which keeps the phone's connection to the vendor's
// cloud broker and is not available here. Not the vendor's code: the broker is this object. It keeps each
// module's callback, connection state and topic filters (MQTT style: "+" one level, "#" the rest), and hands
// what is published to every connected module with a matching filter.
package com.hihonor.nearby;

import android.os.RemoteException;

import com.hihonor.hwddmp.cloudlink.ActionCallback;
import com.hihonor.hwddmp.cloudlink.CloudLinkCallback;
import com.hihonor.hwddmp.cloudlink.ICloudLinkService;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class CloudLinkService extends ICloudLinkService.Stub {
    private final Map<String, CloudLinkCallback> callbacks = new ConcurrentHashMap<>();

    private final Set<String> connected = new CopyOnWriteArraySet<>();

    private final Map<String, Set<String>> filters = new ConcurrentHashMap<>();

    private volatile String serverUri;

    private volatile String devSecret;

    private volatile int testValue;

    @Override
    public void addCallback(String module, CloudLinkCallback callback) {
        callbacks.put(module, callback);
    }

    @Override
    public void connect(String module, String productId, String deviceId, ActionCallback callback)
            throws RemoteException {
        connected.add(module);
        CloudLinkCallback moduleCallback = callbacks.get(module);
        if (moduleCallback != null) {
            moduleCallback.connectComplete(true);
        }
        callback.onActionSuccess();
    }

    @Override
    public void disconnect(String module, ActionCallback callback) throws RemoteException {
        if (connected.remove(module)) {
            callback.onActionSuccess();
        } else {
            callback.onActionFailure("not connected", -1);
        }
    }

    @Override
    public String getLocalDevId() {
        return NearbyPhone.get().deviceId();
    }

    @Override
    public boolean isConnected() {
        return !connected.isEmpty();
    }

    @Override
    public void publish(String topic, byte[] payload, int qos, ActionCallback callback) throws RemoteException {
        if (connected.isEmpty()) {
            callback.onActionFailure("not connected", -1);
            return;
        }
        callback.onActionSuccess();
        for (String module : connected) {
            CloudLinkCallback moduleCallback = callbacks.get(module);
            for (String filter : filters.getOrDefault(module, Set.of())) {
                if (moduleCallback != null && matches(filter, topic)) {
                    moduleCallback.messageArrived(topic, payload);
                    break;
                }
            }
        }
    }

    private static boolean matches(String filter, String topic) {
        String[] want = filter.split("/", -1);
        String[] have = topic.split("/", -1);
        for (int i = 0; i < want.length; i++) {
            if (want[i].equals("#")) {
                return true;
            }
            if (i >= have.length || !(want[i].equals("+") || want[i].equals(have[i]))) {
                return false;
            }
        }
        return want.length == have.length;
    }

    @Override
    public void setDevSecret(String devSecret) {
        this.devSecret = devSecret;
    }

    @Override
    public boolean setServerUri(String serverUri) {
        if (serverUri == null || serverUri.isEmpty()) {
            return false;
        }
        this.serverUri = serverUri;
        return true;
    }

    @Override
    public boolean setTestValue(int value) {
        testValue = value;
        return true;
    }

    @Override
    public void subscribe(String module, String topicFilter, int qos, ActionCallback callback)
            throws RemoteException {
        subscribeArray(module, new String[] {topicFilter}, new int[] {qos}, callback);
    }

    @Override
    public void subscribeArray(String module, String[] topicFilters, int[] qos, ActionCallback callback)
            throws RemoteException {
        if (!connected.contains(module)) {
            callback.onActionFailure("not connected", -1);
            return;
        }
        Set<String> moduleFilters = filters.computeIfAbsent(module, key -> new CopyOnWriteArraySet<>());
        for (String filter : topicFilters) {
            moduleFilters.add(filter);
        }
        callback.onActionSuccess();
    }

    @Override
    public void removeModule(String module) {
        callbacks.remove(module);
        connected.remove(module);
        filters.remove(module);
    }

    @Override
    public void unsubscribe(String module, String topicFilter, ActionCallback callback) throws RemoteException {
        unsubscribeArray(module, new String[] {topicFilter}, callback);
    }

    @Override
    public void unsubscribeArray(String module, String[] topicFilters, ActionCallback callback)
            throws RemoteException {
        Set<String> moduleFilters = filters.getOrDefault(module, Set.of());
        boolean removed = false;
        for (String filter : topicFilters) {
            removed |= moduleFilters.remove(filter);
        }
        if (removed) {
            callback.onActionSuccess();
        } else {
            callback.onActionFailure("not subscribed", -1);
        }
    }
}
