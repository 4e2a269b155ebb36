/*
 * Static helpers for an Android component that reach platform and vendor APIs, mostly through
 * reflection, and each falls back to a sentinel such as null, -1, false, "" or a caller default
 * when the call cannot be made. Two static fields, myContext and isOutDevice, are shared
 * process-wide behind initLock. initRuntimeEnv sets both fields, and setMyContext replaces only
 * the context. isOwnSystem derives from isOutDevice and decides whether the platform-only calls
 * are tried at all. Until initRuntimeEnv runs, the context is null and isOwnSystem reports true.
 */
package com.hihonor.hwddmp.utils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SystemUtils {
    private static final String TAG = "SystemUtils";
    /**
     * Client ids returned by getClientId, one per value of isOwnSystem.
     */
    private static final byte IN_DEVICE = 0x00;
    private static final byte OUT_DEVICE = 0x01;
    private static final int MIN_RELEASE_VERSION = 11;

    /**
     * Values of the ro.logsystem.usertype property; isOverseaVersion compares against the two
     * overseas ones.
     */
    private static final int VERSION_DOMESTIC_COMMERCIAL = 1;
    private static final int VERSION_DOMESTIC_BETA = 3;
    private static final int VERSION_OVERSEAS_BETA = 5;
    private static final int VERSION_OVERSEAS_COMMERCIAL = 6;
    private static final String PACKAGE_NAME = "com.hihonor.nearby";
    private static final String DEFAULT_MANUFACTURER = "HONOR";

    /**
     * Lowercase digits, so byteArrayToHexString yields lowercase hex.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
    /**
     * Read and written only inside initLock. isOutDevice starts false, so the platform-only paths
     * are taken unless initRuntimeEnv says otherwise.
     */
    private static Context myContext = null;
    private static boolean isOutDevice = false;
    private static final Object initLock = new Object();

    /**
     * Emits two characters per byte, high nibble first, so {0x0A, (byte) 0xF3} becomes "0af3".
     * Returns null, not "", for a null or empty array.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            Log.e(TAG, "byteArrayToHexString input invalid");
            return null;
        }

        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask maps a negative byte to 0..255. For example, (byte) 0xF3 is -13, which
            // masks to 243, giving 243 >>> 4 = 15 ('f') and 243 & 0x0F = 3 ('3'). Without it, the
            // shift of a sign-extended int would index far outside HEX_ARRAY.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }

        return new String(hexChars);
    }

    /**
     * Invokes the instance method on the given context and returns null if the lookup fails or the
     * result is not a Context. A null context makes Method.invoke throw NullPointerException,
     * which is not caught here.
     */
    public static Context createCredentialProtectedStorageContext(Context context) {
        try {
            Class<?> clz = Class.forName("android.content.Context");
            Method method = clz.getMethod("createCredentialProtectedStorageContext");
            Object result = method.invoke(context);
            if (result instanceof Context) {
                return (Context) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "create credential context failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * The method is static, so it is invoked with a null receiver. The result is null when the
     * class is absent or the value is not a String.
     */
    private static String getBuildExUDID() {
        try {
            // use reflection to call udid for compatible.buildex extend
            Class<?> clz = Class.forName("com.hihonor.android.os.Build");
            Method method = clz.getMethod("getUDID");
            Object result = method.invoke(null);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get udid failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns null without any reflection when isOwnSystem is false. Otherwise it copies the
     * reflected array into a fresh int[], and returns null for the whole result if any element is
     * not an Integer.
     */
    public static int[] getChannelListFor5G() {
        if (!isOwnSystem()) {
            Log.e(TAG, "getChannelListFor5G: out of the device");
            return null;
        }

        try {
            String className = "com.hihonor.android.net.wifi.WifiManagerCommonEx";
            String methodName = "getChannelListFor5G";
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            Object result = method.invoke(null);
            if (result.getClass().isArray()) {
                int len = Array.getLength(result);
                int[] channelList = new int[len];
                for (int i = 0; i < len; ++i) {
                    // Array.get boxes primitives, so both an int[] and an Integer[] result pass
                    // the instanceof check.
                    Object element = Array.get(result, i);
                    if (element instanceof Integer) {
                        channelList[i] = (int) element;
                    } else {
                        return null;
                    }
                }
                return channelList;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get my user id failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns 0x00 when isOwnSystem is true and 0x01 otherwise.
     */
    public static byte getClientId() {
        if (isOwnSystem()) {
            Log.i(TAG, "getClientId 0x00");
            return IN_DEVICE;
        } else {
            Log.i(TAG, "getClientId 0x01");
            return OUT_DEVICE;
        }
    }

    /**
     * Returns -1 when the reflective call fails or returns a non-Integer.
     */
    public static int getCurrentUser() {
        try {
            Class<?> clz = Class.forName("android.app.ActivityManager");
            Method method = clz.getMethod("getCurrentUser");
            Object result = method.invoke(null);
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get current user failed for exception: " + e.getMessage());
        }
        return -1;
    }

    /**
     * def is handed to the platform method. If the reflective call itself fails, the result is -1,
     * not def.
     */
    public static int getIntForUser(ContentResolver resolver, String name, int def, int userHandle) {
        try {
            Class<?> clz = Class.forName("android.provider.Settings$System");
            Method method = clz.getMethod("getIntForUser", ContentResolver.class, String.class, int.class, int.class);
            Object result = method.invoke(null, resolver, name, def, userHandle);
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get int for user failed for exception: " + e.getMessage());
        }
        return -1;
    }

    public static String getLocalWifiIp() {
        Context context = getMyContext();
        if (context == null) {
            LogUtil.e(TAG, "getLocalWifiIp context null");
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            LogUtil.e(TAG, "wifiManager null");
            return "";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            LogUtil.e(TAG, "wifiInfo null");
            return "";
        }
        String wifiIp = Formatter.formatIpAddress(wifiInfo.getIpAddress());
        // An empty address is only logged; the value is still returned.
        if (TextUtils.isEmpty(wifiIp)) {
            LogUtil.e(TAG, "wifiIp null");
        }
        return wifiIp;
    }

    /**
     * Reading under initLock makes a context stored by another thread through initRuntimeEnv or
     * setMyContext visible here.
     */
    public static Context getMyContext() {
        synchronized (initLock) {
            return myContext;
        }
    }

    /**
     * Hashes only the first signature with SHA-256 and hex-encodes it, giving 64 lowercase
     * characters. Invalid input, a missing package or absent signatures all yield "".
     */
    public static String getPackageSignature(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "getPackageSignature invalid input");
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                Log.e(TAG, "getPackageSignature package info");
                return "";
            }
            Signature[] signatures = packageInfo.signatures;
            if (signatures == null || signatures.length == 0) {
                Log.e(TAG, "null sign info");
                return "";
            }
            // If SHA-256 were unavailable, getSignature would return an empty array, and
            // byteArrayToHexString would then make this return null rather than "".
            return byteArrayToHexString(getSignature(signatures[0].toByteArray(), "SHA-256"));
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "failed to get packageInfo:" + e.getMessage());
        }
        return "";
    }

    /**
     * On own system the constant PACKAGE_NAME is returned regardless of context. Off device, the
     * application's package name is used when a context is stored, otherwise the constant.
     */
    public static String getSelfPackageName() {
        Context context = getMyContext();
        String packageName = PACKAGE_NAME;
        if (!isOwnSystem() && context != null) {
            packageName = context.getApplicationContext().getPackageName();
        }
        return packageName;
    }

    /**
     * Hashes the input with the given digest algorithm
     *
     * @param input   data to hash
     * @param hashAlg digest algorithm name
     * @return hash bytes, or an empty array if the algorithm is not supported
     */
    public static byte[] getSignature(byte[] input, String hashAlg) {
        // The whole input is hashed in one update. A null input throws NullPointerException at
        // input.length, because only NoSuchAlgorithmException is caught.
        MessageDigest alg = null;
        try {
            alg = MessageDigest.getInstance(hashAlg);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "no algo supported");
            return new byte[0];
        }
        alg.update(input, 0, input.length);
        return alg.digest();
    }

    /**
     * Returns null when the reflective call fails or the value is not a String.
     */
    public static String getStringForUser(ContentResolver resolver, String name, final int userHandle) {
        try {
            Class<?> clz = Class.forName("android.provider.Settings$System");
            Method method = clz.getMethod("getStringForUser", ContentResolver.class, String.class, int.class);
            Object result = method.invoke(null, resolver, name, userHandle);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get my user id failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * The three overloads pass a getter name ("getInt", "get", "getBoolean") and the matching
     * parameter type to operateSystemProperty. Each returns def when reflection fails or the
     * result has another type.
     */
    public static int getSystemProperty(String key, int def) {
        Object result = operateSystemProperty("getInt", key, int.class, def);
        if (result instanceof Integer) {
            return (int) result;
        }
        return def;
    }

    public static String getSystemProperty(String key, String def) {
        Object result = operateSystemProperty("get", key, String.class, def);
        if (result instanceof String) {
            return (String) result;
        }
        return def;
    }

    public static boolean getSystemProperty(String key, boolean def) {
        Object result = operateSystemProperty("getBoolean", key, boolean.class, def);
        if (result instanceof Boolean) {
            return (boolean) result;
        }
        return def;
    }

    /**
     * Reads UserHandle.USER_SYSTEM via reflection
     *
     * @return the system user id, or -1 if it cannot be resolved
     */
    public static int getSystemUserFeild() {
        // USER_SYSTEM is static, so Field.get takes a null receiver. The result is -1 if the field
        // is missing, inaccessible or not an Integer.
        try {
            Class<?> clz = Class.forName("android.os.UserHandle");
            Field field = clz.getDeclaredField("USER_SYSTEM");
            Object result = field.get(null);
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get USER_SYSTEM failed for exception: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Returns null off device. On device, a new instance of the reflected class is built through
     * its no-arg constructor on every call, and the instance method is invoked on it.
     */
    public static Bundle getTcisInfo() {
        if (!isOwnSystem()) {
            Log.e(TAG, "getTcisInfo: out of the device");
            return null;
        }
        try {
            String className = "com.hihonor.android.trustcircle.TrustCircleManager";
            String methodName = "getTcisInfo";
            Class<?> clazz = Class.forName(className);
            Object object = clazz.getDeclaredConstructor().newInstance();
            Method method = clazz.getMethod(methodName);
            Object result = method.invoke(object);
            if (result instanceof Bundle) {
                return (Bundle) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get tcis info failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the system UDID on own devices, falling back to the Android ID
     */
    public static String getUDID() {
        // On own system the platform UDID is tried first. If that is null or empty, or off device,
        // the ANDROID_ID setting is read through the stored context. Without a context, udid is
        // returned as is, which may be "" or, when getBuildExUDID returned null, null.
        String udid = "";
        if (isOwnSystem()) {
            udid = getBuildExUDID();
        }
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }

        Context context = getMyContext();
        if (context == null) {
            return udid;
        }
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Both fields change in one locked block, so a reader under initLock never sees a new context
     * paired with an old flag.
     */
    public static void initRuntimeEnv(Context context, boolean outDevice) {
        synchronized (initLock) {
            myContext = context;
            isOutDevice = outDevice;
            Log.i(TAG, "initRuntimeEnv: isOutDevice:" + isOutDevice);
        }
    }

    /**
     * Returns false when the reflective call fails or the result is not a Boolean.
     */
    public static boolean isCredentialProtectedStorage(Context context) {
        try {
            Class<?> clz = Class.forName("android.content.Context");
            Method method = clz.getMethod("isCredentialProtectedStorage");
            Object result = method.invoke(context);
            if (result instanceof Boolean) {
                return (boolean) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "check isCredentialProtectedStorage failed for exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Parses Build.VERSION.RELEASE as a whole integer: "11" or "12" gives true and "10" gives
     * false. A value such as "8.1" throws NumberFormatException and yields false, as does an empty
     * release string.
     */
    private static boolean isNewSystemVersion() {
        int version = MIN_RELEASE_VERSION;
        String versionStr = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(versionStr)) {
            return false;
        }
        try {
            version = Integer.parseInt(versionStr);
        } catch (NumberFormatException e) {
            Log.e(TAG, "invalid number format");
            return false;
        }
        if (version >= MIN_RELEASE_VERSION) {
            return true;
        }
        return false;
    }

    /**
     * Check system version, overseas 5 / 6
     */
    public static boolean isOverseaVersion() {
        // The default is the overseas commercial value, so a missing property or failed reflection
        // counts as overseas. For example, a property value of 3 gives false and 5 gives true.
        int userType = (int) getSystemProperty("ro.logsystem.usertype", VERSION_OVERSEAS_COMMERCIAL);
        Log.i(TAG, "get ro.logsystem.usertype: " + userType);

        return (userType == VERSION_OVERSEAS_BETA) || (userType == VERSION_OVERSEAS_COMMERCIAL);
    }

    private static boolean isOwnManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        Log.i(TAG, "manufacturer: " + manufacturer);
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        // Upper-casing with Locale.ENGLISH makes the comparison case-insensitive without
        // locale-specific rules such as the Turkish dotless i.
        return TextUtils.equals(manufacturer.toUpperCase(Locale.ENGLISH), DEFAULT_MANUFACTURER);
    }

    public static boolean isOwnSystem() {
        synchronized (initLock) {
            return !isOutDevice;
        }
    }

    /**
     * Always true off device. On device, it is true only when the current Binder caller's pid and
     * uid both equal this process's. Outside a Binder transaction, Binder reports the own process,
     * so the check also passes.
     */
    public static boolean isSelfProcess() {
        if (!isOwnSystem()) {
            return true;
        }
        return (Binder.getCallingPid() == Process.myPid()) && (Binder.getCallingUid() == Process.myUid());
    }

    /**
     * Returns -1 when the reflective call fails or the result is not an Integer.
     */
    public static int myUserId() {
        try {
            Class<?> clz = Class.forName("android.os.UserHandle");
            Method method = clz.getMethod("myUserId");
            Object result = method.invoke(null);
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "get my user id failed for exception: " + e.getMessage());
        }
        return -1;
    }

    /**
     * Looks up a static method taking (String, clazz). Passing int.class or boolean.class matches
     * the primitive-parameter overloads, and invoke unboxes def to fit. Returns null on any
     * reflective failure, which the typed callers turn into def. For "set", def carries the value
     * to write.
     */
    private static <T> Object operateSystemProperty(String methodName, String key, Class<T> clazz, T def) {
        try {
            Class<?> sysClz = Class.forName("android.os.SystemProperties");
            Method method = sysClz.getMethod(methodName, String.class, clazz);
            return method.invoke(null, key, def);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "operate system property failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * On own system the all-users variant is used; otherwise the ordinary registerReceiver is
     * called with the same four arguments. The result is the sticky Intent the platform returns,
     * or null when there is none or reflection fails.
     */
    public static Intent registerReceiverForAllUsers(Context context, BroadcastReceiver receiver,
        IntentFilter filter, String permission, Handler scheduler) {
        try {
            Class<?> clz = Class.forName("android.content.Context");
            Method method;
            if (isOwnSystem()) {
                 method = clz.getMethod("registerReceiverForAllUsers", BroadcastReceiver.class, IntentFilter.class,
                    String.class, Handler.class);
            } else {
                method = clz.getMethod("registerReceiver", BroadcastReceiver.class, IntentFilter.class, String.class,
                    Handler.class);
            }

            Object result = method.invoke(context, receiver, filter, permission, scheduler);
            if (result instanceof Intent) {
                return (Intent) result;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "register receiver for all users  failed for exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Replaces only the context and leaves isOutDevice unchanged.
     */
    public static void setMyContext(Context context) {
        synchronized (initLock) {
            myContext = context;
        }
    }

    /**
     * The reflective result is discarded; a failure is only logged.
     */
    public static void setSystemProperty(String key, String value) {
        operateSystemProperty("set", key, String.class, value);
    }
}
