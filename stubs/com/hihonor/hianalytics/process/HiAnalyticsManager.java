// Stand-in for the vendor analytics SDK's process-wide manager: it keeps the tags whose instance
// the vendor SDK itself has initialized.
package com.hihonor.hianalytics.process;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HiAnalyticsManager {
    public static final Set<String> initTags = ConcurrentHashMap.newKeySet();

    private HiAnalyticsManager() {
    }

    public static boolean getInitFlag(String tag) {
        return initTags.contains(tag);
    }
}
