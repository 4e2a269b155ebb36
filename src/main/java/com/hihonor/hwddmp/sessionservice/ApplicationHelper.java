/*
 * Tracks whether the app process has moved between foreground and background and passes each
 * switch to SessionManager.onGroundSwitch. getCurrentApplication reaches the process's Application
 * through reflection on android.app.ActivityThread, and registerForeBackSwitchCallback uses it to
 * attach one shared lifecycle callback per package name, recorded in registerSet. On each activity
 * start or stop, the callback counts activities whose mStopped field is false, read reflectively
 * from the thread's mActivities map. It reports a switch only when that count is exactly 1. The
 * listed reflection exceptions are caught and logged, giving a null application or a count instead
 * of an exception.
 */
package com.hihonor.hwddmp.sessionservice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ApplicationHelper {

    private static final String TAG = "ApplicationHelper";

    /**
     * Package names whose Application already carries the callback. It is read and written only
     * inside the synchronized registerForeBackSwitchCallback, which keeps a second call from
     * registering the callback again.
     */
    private static Set<String> registerSet = new HashSet<>();

    /**
     * Calls the static currentActivityThread() and then getApplication() on its result. Returns
     * null if any listed reflection step throws or the result is not an Application, so callers
     * must check for null.
     */
    public static Application getCurrentApplication() {
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object threadObject = currentActivityThread.invoke(null);
            Method getApplication = activityThread.getMethod("getApplication");
            Object appObject = getApplication.invoke(threadObject);
            if (appObject instanceof Application) {
                application = (Application) appObject;
            }
        } catch (
                ClassNotFoundException |
                NoSuchMethodException |
                SecurityException |
                IllegalAccessException |
                IllegalArgumentException |
                InvocationTargetException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }

        return application;
    }

    /**
     * Returns how many activities in the current ActivityThread's mActivities map are not stopped.
     * Returns 0 when the field is missing, when it is not a Map, or when a reflection step throws.
     */
    private static int getActiveActivityNum() {
        int activeActivityNum = 0;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object threadObject = currentActivityThread.invoke(null);
            Field mActivities = activityThread.getDeclaredField("mActivities");
            mActivities.setAccessible(true);
            Object mActivitiesObj = mActivities.get(threadObject);
            if (mActivitiesObj instanceof Map) {
                // Unchecked cast: only the map's values are read, and each is expected to declare
                // a field named activity.
                activeActivityNum = getActiveActivityNum((Map<Object, Object>) mActivitiesObj);
            } else {
                Log.e(TAG, "get current thread error: not Map");
            }
        } catch (
                ClassNotFoundException |
                NoSuchMethodException |
                SecurityException |
                IllegalAccessException |
                IllegalArgumentException |
                InvocationTargetException |
                NoSuchFieldException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }

        return activeActivityNum;
    }

    /**
     * Walks each record in the map, reads its activity field and that Activity's mStopped flag,
     * and counts records whose flag is false; for example, three records with mStopped true,
     * false, false give 2. A record whose field is not an Activity, or whose flag is not a
     * Boolean, resets the count to 0 and ends the walk. A caught reflection exception also ends
     * the walk but keeps the count reached so far.
     */
    private static int getActiveActivityNum(Map<Object, Object> activityList) {
        int activeActivityNum = 0;
        try {
            Iterator<Entry<Object, Object>> iterator = activityList.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<Object, Object> mActivityEntry = iterator.next();
                Object aar = mActivityEntry.getValue();
                // Looked up on each value's runtime class, so every record class must declare a
                // field named activity.
                Field activity = aar.getClass().getDeclaredField("activity");
                activity.setAccessible(true);
                Object activityObj = activity.get(aar);
                if (activityObj instanceof Activity) {
                    Field mStopped = Activity.class.getDeclaredField("mStopped");
                    mStopped.setAccessible(true);
                    Object mStoppedObj = mStopped.get((Activity) activityObj);
                    if (mStoppedObj instanceof Boolean) {
                        if ((boolean) mStoppedObj) {
                            continue;
                        }
                        activeActivityNum++;
                    } else {
                        Log.e(TAG, "get boolean error: not Boolean");
                        activeActivityNum = 0;
                        break;
                    }
                } else {
                    Log.e(TAG, "get activity error: not Activity");
                    activeActivityNum = 0;
                    break;
                }
            }
        } catch (
                SecurityException |
                NoSuchFieldException |
                IllegalArgumentException |
                IllegalAccessException e) {
            Log.e(TAG, "get current application error: " + e.getMessage());
        }

        return activeActivityNum;
    }

    /**
     * Single instance shared by every registration; only the start and stop hooks act, and the
     * other hooks are empty.
     */
    private static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of exactly 1 is taken as the switch to foreground, so starting a second
            // activity while another one is counted reports nothing.
            if (getActiveActivityNum() == 1) {
                String packageName = activity.getPackageName();
                Log.i(TAG, "onActivityStarted: switch to foreground " + packageName);
                SessionManager.getInstance().onGroundSwitch(true, packageName);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Same rule as in onActivityStarted: the switch to background is reported only when
            // the count read here is 1; any other count, including 0, reports nothing.
            if (getActiveActivityNum() == 1) {
                String packageName = activity.getPackageName();
                Log.i(TAG, "onActivityStopped: switch to background " + packageName);
                SessionManager.getInstance().onGroundSwitch(false, packageName);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Synchronized so the check-then-add on registerSet is atomic. If the Application cannot be
     * found, nothing is recorded, so a later call can try again. Once a package name is recorded,
     * later calls return without registering.
     */
    public static synchronized void registerForeBackSwitchCallback() {
        Application app = getCurrentApplication();
        if (app == null) {
            Log.e(TAG, "registerActivityLifecycleCallback: getCurrentApplication failed");
            return;
        }

        String packageName = app.getPackageName();
        if (registerSet.contains(packageName)) {
            return;
        }

        app.registerActivityLifecycleCallbacks(callbacks);
        registerSet.add(packageName);
    }

}
