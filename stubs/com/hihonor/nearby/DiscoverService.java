// Stand-in for the vendor's nearby system service "DiscoverService" (package com.hihonor.nearby,
// bound with action com.hihonor.hwddmp.DiscoverService), which is part of the phone's system and not
// available here. It keeps the published services and the running discoveries by id, each with the
// module that made it.
package com.hihonor.nearby;

import android.util.Log;

import com.hihonor.hwddmp.discover.CommonDeviceInfo;
import com.hihonor.hwddmp.discover.IDiscoverService;
import com.hihonor.hwddmp.discover.IDiscoveryCallback;
import com.hihonor.hwddmp.discover.IPublishCallback;
import com.hihonor.hwddmp.discover.PublishInfo;
import com.hihonor.hwddmp.discover.SubscribeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverService extends IDiscoverService.Stub {
    private static final String TAG = "DiscoverService";

    private static final int OK = 0;

    private static final int FAIL = -1;

    private final Object lock = new Object();

    /** Module name of each published service, by publish id. */
    private final Map<Integer, String> published = new HashMap<>();

    /** Module name of each running discovery, by subscribe id. */
    private final Map<Integer, String> discoveries = new HashMap<>();

    public DiscoverService() {
    }

    /**
     * Remembers the service under its publish id; an id another module already published fails.
     */
    @Override
    public int publishService(String moduleName, PublishInfo publishInfo,
            IPublishCallback publishCallback) {
        return add(published, moduleName, publishInfo.getPublishId());
    }

    /**
     * Fails unless this module published the id.
     */
    @Override
    public int unpublishService(String moduleName, int publishId) {
        return remove(published, moduleName, publishId);
    }

    /**
     * Remembers the discovery under its subscribe id; an id another module already uses fails.
     */
    @Override
    public int startDiscovery(String moduleName, SubscribeInfo subscribeInfo,
            IDiscoveryCallback discoveryCallback) {
        return add(discoveries, moduleName, subscribeInfo.getSubscribeId());
    }

    /**
     * Fails unless this module started a discovery with the id.
     */
    @Override
    public int stopDiscovery(String moduleName, int subscribeId) {
        return remove(discoveries, moduleName, subscribeId);
    }

    /**
     * Nothing here reads common device information, so it is only logged.
     */
    @Override
    public void setCommonDeviceInfo(List<CommonDeviceInfo> infoCommon) {
        Log.i(TAG, "setCommonDeviceInfo: " + infoCommon.size());
    }

    private int add(Map<Integer, String> byId, String moduleName, int id) {
        synchronized (lock) {
            String owner = byId.get(id);
            if (owner != null && !owner.equals(moduleName)) {
                return FAIL;
            }
            byId.put(id, moduleName);
            return OK;
        }
    }

    private int remove(Map<Integer, String> byId, String moduleName, int id) {
        synchronized (lock) {
            if (!moduleName.equals(byId.get(id))) {
                return FAIL;
            }
            byId.remove(id);
            return OK;
        }
    }
}
