package tracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the scanning screen that are alive. Callers create the instance lazily under LOCK and change
 * the list under lock.
 */
public final class ActivityTracker {
    public static final Object LOCK = new Object();
    public static volatile ActivityTracker instance;

    public final Object lock = new Object();
    public final List<Activity> activities = new ArrayList<>();
}
