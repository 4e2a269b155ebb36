// Stand-in for the vendor's nearby SDK (com.hihonor.nearbysdk), which the first commit lacks: written from its
// callers. Publishing hands on to the nearby-service stand-in (com.hihonor.nearby.NearbyPhone), which makes this
// phone visible to the other phone and wakes the app there; unpublishing makes it disappear again.
package com.hihonor.nearbysdk.closeRange;

import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearbysdk.PublishListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloseRangeDeviceManager {
    private final Map<Integer, PublishListener> publications = new ConcurrentHashMap<>();

    /**
     * False when the device info names no model or the rule no business type.
     */
    public boolean publishDevice(PublishDeviceInfo info, PublishDeviceRule rule, PublishListener listener) {
        if (info == null || info.modelId == null || rule == null || rule.businessType == null) {
            return false;
        }
        publications.put(rule.typeChannel, listener);
        NearbyPhone.get().publish(info.modelId, info.subModelId);
        return true;
    }

    public void unPublishDevice(PublishDeviceRule rule) {
        if (publications.remove(rule.typeChannel) != null) {
            NearbyPhone.get().publish(null, null);
        }
    }
}
