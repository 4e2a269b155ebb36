/*
 * Reports a usage event once per component name per process by loading system event classes
 * through reflection. Each event carries the package name, the component name and type 0. Before
 * each report, a user-type system property is read, and any type other than the two allowed ones
 * blocks reporting from then on. Reflection failures are logged and swallowed, and the name is
 * marked as reported either way.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * HiEvent上报工具类
 *
 */
public class HnHieventUtil {

    private static final String TAG = "HnHieventUtil";

    private static final String METHOD_GET_INT = "getInt";

    private static final String METHOD_PUT_STRING = "putString";

    private static final String METHOD_PUT_INT = "putInt";

    private static final String METHOD_REPORT = "report";

    private static final String EMPTY_STRING = "";

    private static final String KEY_PACKAGE_NAME = "packageName";

    private static final String KEY_COMPONENT_NAME = "componentName";

    private static final String KEY_COMPONENT_TYPE = "componentType";

    private static final int EVENT_ID = 990029999;

    private static final int TYPE_DEFAULT = 0;

    private static final int USER_TYPE_NORMAL = 1;
    private static final int USER_TYPE_BETA = 6;

    private static String CLASS_SYSTEM_PROPERTIES = "com.hihonor.android.os.SystemPropertiesEx";
    private static String CLASS_HI_EVENT = "com.hihonor.android.app.HiEvent";
    private static String CLASS_HI_VIEW = "com.hihonor.android.app.HiView";

    private static boolean featureEnabled = true;
    private static boolean checkEnabled = true;
    /**
     * Once checkUserType sets this it is never cleared, so a restricted result holds for the rest
     * of the process.
     */
    private static boolean restricted = false;

    /**
     * Names already attempted, whether or not the report succeeded, shared by every caller in the
     * process.
     */
    private static Set<String> reportedEvents = new HashSet<>();

    private static String cachedPackageName;

    private static String getCachedPackageName(Context context) {
        // The first non-empty package name is kept and returned to later calls, whatever context
        // they pass.
        if (cachedPackageName == null || EMPTY_STRING.equals(cachedPackageName)) {
            cachedPackageName = context.getPackageName();
        }
        return cachedPackageName;
    }

    private static void checkUserType() {
        try {
            Class clsProperties = Class.forName(CLASS_SYSTEM_PROPERTIES);
            Method mtdGetInt = clsProperties.getMethod(METHOD_GET_INT,
                    String.class, int.class);
            // Only user types 1 and 6 keep reporting allowed; if reflection fails, restricted
            // keeps its current value, which starts as false.
            int userType = (int) mtdGetInt.invoke(null,
                    "ro.logsystem.usertype", TYPE_DEFAULT);
            if (userType != USER_TYPE_NORMAL && userType != USER_TYPE_BETA) {
                restricted = true;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Can't get class for SystemPropertiesEx.");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Can't get method for SystemPropertiesEx.");
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "Can't get access for SystemPropertiesEx.");
        }
    }

    private static boolean isRestricted() {
        // featureEnabled starts true and nothing here changes it, so the property is read again on
        // every report call.
        if (isFeatureEnabled()) {
            checkUserType();
        }
        return restricted;
    }

    private static boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * 上报数据。
     *
     * @param componentName componentName
     */
    public static void reportHievent(Context context, String componentName) {
        // Reporting goes ahead only when restricted is false; otherwise the method returns without
        // recording the name.
        if (isRestricted()) {
            return;
        }

        // 每个组件在运行期间只上报一次
        if (reportedEvents.contains(componentName)) {
            return;
        }

        try {
            Class clsHiEvent = Class.forName(CLASS_HI_EVENT);
            Constructor<?> constructor = clsHiEvent.getConstructor(int.class);
            Object hiEvent = constructor.newInstance(EVENT_ID);

            Method putString = clsHiEvent.getMethod(METHOD_PUT_STRING, String.class, String.class);
            Method putInt = clsHiEvent.getMethod(METHOD_PUT_INT, String.class, int.class);

            // The event gets the cached package name, the given component name and component type
            // 0 before being handed to the report method.
            putString.invoke(hiEvent, KEY_PACKAGE_NAME, getCachedPackageName(context));
            putString.invoke(hiEvent, KEY_COMPONENT_NAME, componentName);
            putInt.invoke(hiEvent, KEY_COMPONENT_TYPE, TYPE_DEFAULT);

            Class clsHiView = Class.forName(CLASS_HI_VIEW);
            Method report = clsHiView.getMethod(METHOD_REPORT, clsHiEvent);
            report.invoke(null, hiEvent);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Can't get class for hiview : " + CLASS_HI_VIEW);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Can't get method for hiview : " + CLASS_HI_VIEW);
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "Can't get access for hiview : " + CLASS_HI_VIEW);
        } catch (InstantiationException e) {
            Log.e(TAG, "Can't get instantiation for hiview : " + CLASS_HI_VIEW);
        } finally {
            Log.i(TAG, "First report finish.");
            // Recording the name in finally means a failed attempt is never retried for the same
            // name.
            reportedEvents.add(componentName);
        }
    }
}
