// Stand-in for the vendor analytics SDK's InstanceManager, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package reporting;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The trackers of the process by tag. The reserved tags belong to the SDK's own instances and
 * do not count toward the limit on instances.
 */
public final class InstanceManager {
    public static final String[] RESERVED_TAGS = {"_default_config_tag", "_instance_ex_tag"};
    public static final Object LOCK = new Object();
    private static final InstanceManager INSTANCE = new InstanceManager();

    public final ConcurrentHashMap<String, HiTracker> instances = new ConcurrentHashMap<>();
    public Context context;

    public static InstanceManager getInstance() {
        return INSTANCE;
    }
}
