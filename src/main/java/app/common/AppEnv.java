/*
 * Static helpers shared across the app: locale-aware context lookup, finding a fragment's
 * NavController, building Bundles from Kotlin pairs, and a set of analytics-reporting utilities.
 * The reporting path reads settings and per-tag configs from SenderRegistry, builds JSON with
 * mapToJson, buildEventJson and buildExtraJson, can compress with Deflater and RSA-encrypt to hex,
 * then sends through postRequest, which opens a POST connection with openPostConnection and wraps
 * the outcome in a Task. Background work goes to the executors held by ExecutorHolder. The
 * settings getters read SenderRegistry.getInstance().settings directly, so that object must be set
 * before they are called. Many failures are logged through AnalyticsLog and returned as empty
 * strings, null or negative codes instead of being thrown.
 */
package app.common;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Size;
import android.util.SizeF;
import android.util.Xml;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.hihonor.cooperatedconfig.R;

import app.receiver.Task;

import kotlinx.coroutines.internal.Symbol;

import androidx.core.view.ViewCompat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.BufferUnderflowException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.Deflater;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks;
import androidx.camera.camera2.internal.compat.quirk.FlashAvailabilityBufferUnderflowQuirk;

import app.analytics.SenderRegistry;
import app.analytics.ConfigEntry;
import app.analytics.AnalyticsLog;
import app.analytics.ReportConfig;
import app.analytics.InstanceConfig;
import app.analytics.ExecutorHolder;
import app.analytics.RsaEncryptException;
import app.analytics.CallbackTask;
import app.analytics.ReportTask;
import app.analytics.NoSslSocketFactoryException;

import app.helpers.MessageBuilder;
import app.locale.LocaleHelper;
import app.logging.Logger;
import app.security.PathRenderer;
import app.security.PinnedSocketFactory;
import app.util.MmkvStore;
import app.util.ReflectException;
import account.ThirdAccountTypes;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

/**
 * Abstract and made only of static members and constants, so it works as a namespace of helpers
 * rather than a type to extend.
 */
public abstract class AppEnv {
    /**
     * Volatile so a write on one thread is visible to reads on others; no method in this class
     * reads or writes it.
     */
    public static volatile AppInstance instance;
    /**
     * Coroutine marker objects; a Symbol means something only by identity, so callers must compare
     * against these exact instances.
     */
    public static final Symbol resumeToken = new Symbol("RESUME_TOKEN");
    public static final Symbol conditionFalseToken = new Symbol("CONDITION_FALSE");
    /**
     * Single-permission arrays, in the array form that runtime permission requests take.
     */
    public static final String[] cameraPermissions = {"android.permission.CAMERA"};
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * The numbers match typeToName's codes: 2 gives "preins" and 3 gives "diffprivacy".
     */
    public static final Executor2 preInstallType = new Executor2(2);
    public static final Executor2 diffPrivacyType = new Executor2(3);
    /**
     * Single-attribute arrays for obtainStyledAttributes, so index 0 of the returned TypedArray is
     * the only attribute read.
     */
    public static final int[] nameStyleable = {android.R.attr.name};
    public static final int[] nameAttrs = {android.R.attr.name};
    public static final int[] defaultNavHostAttr = {com.hihonor.cooperatedconfig.R.attr.defaultNavHost};

    /**
     * Returns the application context rather than the one passed, so the result never pins an
     * activity; the language is read from the passed context, and when LocaleHelper reports one
     * the application context is re-wrapped with it, otherwise returned unchanged.
     */
    public static Context resolveLocaleContext(Context context) {
        Context context2 = context.getApplicationContext();
        String language = LocaleHelper.getLanguage(context);
        if (language != null) {
            return LocaleHelper.applyLanguage(context2, language);
        }
        return context2;
    }

    /**
     * Walks down the wrapper chain from the locale-resolved application context, one base context
     * at a time, until it meets an Application; returns null as soon as it reaches a context that
     * is not a ContextWrapper.
     */
    public static Application findApplication(Context context) {
        Context context2 = resolveLocaleContext(context);
        while (context2 instanceof ContextWrapper) {
            if (context2 instanceof Application) {
                return (Application) context2;
            }
            Context baseContext = ((ContextWrapper) context2).getBaseContext();
            // The language is read from the current wrapper before stepping down, so a locale
            // applied on an outer layer is carried onto the inner base context.
            String language2 = LocaleHelper.getLanguage(context2);
            if (language2 != null) {
                baseContext = LocaleHelper.applyLanguage(baseContext, language2);
            }
            context2 = baseContext;
        }
        return null;
    }

    /** Returns the last element of the progression from value toward end with the given step. */
    public static final int alignToStep(int value, int end, int step) {
        // For a positive step, end is pulled down to the largest number not above it that is
        // congruent to value modulo step; if value is already at or past end, end comes back
        // unchanged. Example: value 0, end 10, step 3 gives rem 1, rem2 0, diff 1, so the result
        // is 9, the last of 0, 3, 6, 9.
        if (step > 0) {
            if (value < end) {
                int rem = end % step;
                // Java's % keeps the dividend's sign, so adding step maps a negative remainder
                // into 0..step-1; for instance -7 % 3 is -1, corrected to 2.
                if (rem < 0) {
                    rem += step;
                }
                int rem2 = value % step;
                if (rem2 < 0) {
                    rem2 += step;
                }
                // rem - rem2 lies between -(step-1) and step-1, so one more % plus a conditional
                // +step gives the non-negative distance from the progression's last term up to
                // end.
                int diff = (rem - rem2) % step;
                end -= diff < 0 ? diff + step : diff;
            }
        }
        else if (step < 0) {
            // Mirror case for a negative step: end is raised to the smallest number not below it
            // that is congruent to value modulo |step|. Example: value 10, end 0, step -3 gives
            // rem 1, rem2 0, diff 1, so the result is 1, the last of 10, 7, 4, 1.
            if (value > end) {
                int positiveStep = -step;
                int rem = value % positiveStep;
                if (rem < 0) {
                    rem += positiveStep;
                }
                int rem2 = end % positiveStep;
                if (rem2 < 0) {
                    rem2 += positiveStep;
                }
                int diff = (rem - rem2) % positiveStep;
                end += diff < 0 ? diff + positiveStep : diff;
            }
        }
        else {
            // A zero step has no progression, and the % operations above would throw
            // ArithmeticException on it, so it is rejected explicitly.
            throw new IllegalArgumentException("Step is zero.");
        }
        return end;
    }

    /**
     * True only when a sender is registered for tag and it has an "oper" config whose enabled flag
     * is set; a missing sender or config counts as disabled.
     */
    public static boolean isOperEnabled(String tag) {
        ReportConfig config = AppEnv.getConfigEntry(tag, "oper");
        if (config != null) {
            return config.enabled;
        }
        return false;
    }

    /**
     * Null when no sender is registered under tag or when that sender holds no config for
     * templetId.
     */
    public static ReportConfig getConfigEntry(String tag, String templetId) {
        ReportConfig result = null;

        InstanceConfig sender = SenderRegistry.getInstance().getSender(tag);
        if (sender != null) {
            result = sender.getConfig(templetId);
        }
        return result;
    }

    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Climbs from the fragment through its parents; the first NavHostFragment met, either the
     * fragment itself or its parent manager's primary navigation fragment, supplies the
     * controller. When the parent chain runs out it falls back to the view lookups below and
     * finally throws IllegalStateException.
     */
    public static final NavController findNavController(Fragment fragment) {
        Fragment findFragment = fragment;

        while (true) {
            if (findFragment == null) {
                // By this point findFragment is null, so the fallbacks use the fragment originally
                // passed in, not the last parent visited.
                View findViewById = fragment.getView();
                if (findViewById != null) {
                    return Navigation.findNavController(findViewById);
                }

                Window handle = null;
                // A DialogFragment without a view of its own is tried through its dialog window's
                // decor view instead.
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null) {
                    handle = dialog.getWindow();
                }
                if (handle != null) {
                    findViewById = handle.getDecorView();
                }

                if (findViewById != null) {
                    return Navigation.findNavController(findViewById);
                }

                throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
            }

            if (findFragment instanceof NavHostFragment) {
                NavController navController = ((NavHostFragment) findFragment).getNavController();
                return navController;
            }

            // Checking the parent manager's primary navigation fragment lets a fragment that sits
            // beside a NavHostFragment, rather than inside it, still reach its controller.
            Fragment primaryNavFragment = findFragment.getParentFragmentManager().getPrimaryNavigationFragment();
            if (primaryNavFragment instanceof NavHostFragment) {

                NavController navController = ((NavHostFragment) primaryNavFragment).getNavController();
                return navController;
            }
            findFragment = findFragment.getParentFragment();
        }
    }

    public static final void setViewTreeSavedStateOwner(View view,
                                                        androidx.savedstate.SavedStateRegistryOwner savedStateOwner) {
        // Stored as a view tag under the saved-state owner id, where view-tree owner lookups read
        // it; a later call replaces the earlier owner.
        view.setTag(com.hihonor.cooperatedconfig.R.id.view_tree_saved_state_registry_owner, savedStateOwner);
    }

    /**
     * True only when the state set holds state_enabled and at least one of focused, pressed or
     * hovered; entry order does not matter. Example: {enabled, hovered} gives true, while
     * {pressed} alone gives false.
     */
    public static boolean isActiveState(int[] states) {
        boolean state_enabled = false;
        boolean state_pressed = false;
        for (int state : states) {
            if (state == android.R.attr.state_enabled) {
                state_enabled = true;
            } else if (state == android.R.attr.state_focused
                    || state == android.R.attr.state_pressed
                    || state == android.R.attr.state_hovered) {
                state_pressed = true;
            }
        }
        return state_enabled && state_pressed;
    }

    /**
     * Each pair's first element is cast to String as the key, and the value's runtime type picks
     * the typed put method, tested in the order written. The Bundle is pre-sized to the pair
     * count, a repeated key keeps the last value, and an unsupported type throws
     * IllegalArgumentException naming the key.
     */
    public static final Bundle pairsToBundle(kotlin.Pair... pairs) {
        Bundle result = new Bundle(pairs.length);
        for (kotlin.Pair pair : pairs) {
            String component1 = (String) pair.getFirst();
            Object component2 = pair.getSecond();
            if (component2 == null) {
                // A null value carries no type, so it is stored as a null string under its key.
                result.putString(component1, null);
            } else if (component2 instanceof Boolean) {
                result.putBoolean(component1, ((Boolean)component2).booleanValue());
            } else if (component2 instanceof Byte) {
                result.putByte(component1, ((Number)component2).byteValue());
            } else if (component2 instanceof Character) {
                result.putChar(component1, ((Character)component2).charValue());
            } else if (component2 instanceof Double) {
                result.putDouble(component1, ((Number)component2).doubleValue());
            } else if (component2 instanceof Float) {
                result.putFloat(component1, ((Number)component2).floatValue());
            } else if (component2 instanceof Integer) {
                result.putInt(component1, ((Number)component2).intValue());
            } else if (component2 instanceof Long) {
                result.putLong(component1, ((Number)component2).longValue());
            } else if (component2 instanceof Short) {
                result.putShort(component1, ((Number)component2).shortValue());
            } else if (component2 instanceof Bundle) {
                // Bundle is itself Parcelable, so this test must come before the Parcelable one
                // for nested bundles to go through putBundle.
                result.putBundle(component1, (Bundle)component2);
            } else if (component2 instanceof CharSequence) {
                result.putCharSequence(component1, (CharSequence)component2);
            } else if (component2 instanceof Parcelable) {
                result.putParcelable(component1, (Parcelable)component2);
            } else if (component2 instanceof boolean[]) {
                result.putBooleanArray(component1, (boolean[])component2);
            } else if (component2 instanceof byte[]) {
                result.putByteArray(component1, (byte[])component2);
            } else if (component2 instanceof char[]) {
                result.putCharArray(component1, (char[])component2);
            } else if (component2 instanceof double[]) {
                result.putDoubleArray(component1, (double[])component2);
            } else if (component2 instanceof float[]) {
                result.putFloatArray(component1, (float[])component2);
            } else if (component2 instanceof int[]) {
                result.putIntArray(component1, (int[])component2);
            } else if (component2 instanceof long[]) {
                result.putLongArray(component1, (long[])component2);
            } else if (component2 instanceof short[]) {
                result.putShortArray(component1, (short[])component2);
            } else {
                // Object arrays are routed by their element type: Parcelable, then String, then
                // CharSequence, then Serializable. String comes before CharSequence so a String[]
                // uses putStringArray; an Integer[] falls to the Serializable case because Integer
                // is Serializable.
                if (component2 instanceof Object[]) {
                    Class<?> component22 = component2.getClass().getComponentType();
                    if (Parcelable.class.isAssignableFrom(component22)) {
                        result.putParcelableArray(component1, (Parcelable[])component2);
                        continue;
                    }
                    if (String.class.isAssignableFrom(component22)) {
                        result.putStringArray(component1, (String[])component2);
                        continue;
                    }
                    if (CharSequence.class.isAssignableFrom(component22)) {
                        result.putCharSequenceArray(component1, (CharSequence[])component2);
                        continue;
                    }
                    if (Serializable.class.isAssignableFrom(component22)) {
                        result.putSerializable(component1, (Serializable)component2);
                        continue;
                    }
                    throw new IllegalArgumentException(
                            "Illegal value array type " + component22.getCanonicalName() + " for key \"" + component1 + '\"');
                }

                // Reached only after every primitive, boxed, CharSequence, Parcelable and array
                // case has failed, so Serializable is tried before IBinder, Size and SizeF.
                if (component2 instanceof Serializable) {
                    result.putSerializable(component1, (Serializable)component2);
                } else if (component2 instanceof IBinder) {
                    result.putBinder(component1, (IBinder)component2);
                } else {
                    if (component2 instanceof Size) {
                        result.putSize(component1, (Size)component2);
                        continue;
                    }
                    if (component2 instanceof SizeF) {
                        result.putSizeF(component1, (SizeF)component2);
                        continue;
                    }
                    throw new IllegalArgumentException(
                            "Illegal value type " + component2.getClass().getCanonicalName() + " for key \"" + component1 + '\"');
                }
            }
        }
        return result;
    }

    /**
     * Maps the codes 3, 5, 9, 14, 15 and 16 to the modes listed; any other code, including zero or
     * a negative number, yields defaultMode. Example: 14 gives MULTIPLY, 7 gives defaultMode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int code, PorterDuff.Mode defaultMode) {
        if (code == 3) {
            return PorterDuff.Mode.SRC_OVER;
        }
        if (code == 5) {
            return PorterDuff.Mode.SRC_IN;
        }
        if (code == 9) {
            return PorterDuff.Mode.SRC_ATOP;
        }
        switch (code) {
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Asks MmkvStore for 128 random bytes, which bytesToHex turns into two hex characters each; if
     * the call throws, bytes stays null and the result is the empty string.
     */
    public static String randomHexString() {
        byte[] bytes = null;
        try {
            bytes = MmkvStore.randomBytes(128);
        } catch (Exception e) {
            AnalyticsLog.error("HianalyticsSDK", MessageBuilder.start("HexUtil initAssembly Exception:").append(e.getMessage()).toString());
        }
        return bytesToHex(bytes);
    }

    /**
     * Same sender and config lookup as getConfigEntry but returns the config's entry field; null
     * when the sender or config is missing.
     */
    public static ConfigEntry getConfigValue(String tag, String templetId) {
        ConfigEntry result = null;

        InstanceConfig sender = SenderRegistry.getInstance().getSender(tag);
        if (sender != null) {
            ReportConfig config = sender.getConfig(templetId);
            if (config != null) {
                result = config.entry;
            }
        }
        return result;
    }

    /**
     * Formats the timestamp as a plain date in the default locale and time zone and parses it
     * back, which drops the time of day and leaves local midnight of that day in milliseconds. A
     * ParseException yields 0.
     */
    public static long toStartOfDay(long timestamp) {
        long result = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            result = simpleDateFormat.parse(simpleDateFormat.format(Long.valueOf(timestamp))).getTime();
        } catch (ParseException e) {
            AnalyticsLog.reportException();
        }
        return result;
    }

    public static String getAppId() {
        // These settings getters read the registry's settings object directly and throw
        // NullPointerException when it has not been set.
        return SenderRegistry.getInstance().settings.appId;
    }

    public static Context getAppContext() {
        return SenderRegistry.getInstance().settings.context;
    }

    /** Fails with a NullPointerException when the registry has no settings. */
    public static void ensureSettings() {
        // getClass() is called only for its implicit null check; the result is discarded.
        SenderRegistry.getInstance().settings.getClass();
    }

    /**
     * Expects seventeen digits in the pattern yyyyMMddHHmmssSSS, read in the default time zone;
     * null, empty or unparsable input all return -1, so callers cannot tell these cases apart.
     */
    public static Long parseTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            return -1L;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try {
            return simpleDateFormat.parse(timestamp).getTime();
        } catch (ParseException e) {
            AnalyticsLog.reportException();
            return -1L;
        }
    }

    /**
     * Looks up a public method named "get" with exactly these parameter types and invokes it with
     * a null receiver, so only a static method can be called. Mismatched array lengths throw
     * ReflectException before any reflection; a missing method or a failed invocation is logged
     * and returns null.
     */
    public static Object invokeStaticGetter(Class<?> clazz,
                                            Class<?>[] paramsType,
                                            Object[] params) throws ReflectException {
        if (paramsType.length != params.length) {
            throw new ReflectException(
                    MessageBuilder.start("paramsType len:")
                            .append(paramsType.length)
                            .append(" should equal params.len:")
                            .append(params.length)
                            .toString());
        }
        try {
            return clazz.getMethod("get", paramsType).invoke(null, params);
        } catch (NoSuchMethodException e) {
            AnalyticsLog.reportException();
            return null;
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e2) {
            AnalyticsLog.reportException();
            return null;
        }
    }

    public static String getAppPackageName() {
        return SenderRegistry.getInstance().settings.packageName;
    }

    public static String getAppVersion() {
        return SenderRegistry.getInstance().settings.appVersion;
    }

    public static String getDeviceId() {
        return SenderRegistry.getInstance().settings.deviceId;
    }

    /** The nav controller of the fragment, as findNavController finds it. */
    public static NavController of(Fragment fragment) {
        return findNavController(fragment);
    }

    /**
     * Code 0 gives "oper", 1 "maint", 2 "preins" and 3 "diffprivacy"; every other value, such as 4
     * or -1, gives "allType".
     */
    public static String typeToName(int type) {
        String str = type != 0 ? type != 1 ? type != 2 ? type != 3 ? "allType" : "diffprivacy" : "preins" : "maint" : "oper";
        return str;
    }

    /**
     * Reads the stream in 2048-byte chunks into a growing buffer and decodes the collected bytes
     * as UTF-8 at end of stream; an empty stream gives "". The stream is not closed here, so the
     * caller must close it, as readResponseBody does.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        String str;
        byte[] content;
        byte[] buffer = new byte[2048];
        byte[] chunk = new byte[2048];
        int i = 0;
        while (true) {
            int read = inputStream.read(chunk);
            if (read != -1) {
                // A read returning 0 is skipped; only -1 ends the loop.
                if (read > 0) {
                    int length = buffer.length - i;
                    if (length >= read) {
                        System.arraycopy(chunk, 0, buffer, i, read);
                    } else {
                        // When a chunk does not fit, the buffer grows to twice the old length plus
                        // the chunk: a full 2048-byte buffer receiving another 2048 bytes becomes
                        // 8192 bytes.
                        byte[] grown = new byte[(buffer.length + read) << 1];
                        System.arraycopy(buffer, 0, grown, 0, i);
                        System.arraycopy(chunk, 0, grown, i, read);
                        buffer = grown;
                    }
                    i += read;
                }
            } else {
                if (i == 0) {
                    content = new byte[0];
                } else {
                    int size = i > 0 ? i : 0;
                    // The buffer is usually larger than the data, so only the first i bytes are
                    // copied out before decoding.
                    byte[] trimmed = new byte[size];
                    System.arraycopy(buffer, 0, trimmed, 0, size);
                    content = trimmed;
                }
                str = new String(content, "UTF-8");
                break;
            }
        }
        return str;
    }

    /**
     * Loads clsName and calls its static get(String, String) with resourceId and "" as the
     * default; a missing class, a failed call or a null result all give "".
     */
    public static String getStaticStringValue(String clsName, String resourceId) {
        String defaultValue = "";
        Object obj = null;
        try {
            obj = invokeStaticGetter(Class.forName(clsName), new Class[] { String.class, String.class }, new Object[]{resourceId, defaultValue});
        } catch (ClassNotFoundException | ReflectException e) {
            AnalyticsLog.reportException();
        }
        return obj != null ? (String) obj : defaultValue;
    }

    public static String buildConfigTag(String tag, String appId, String type) {
       // The default tag never uses appId and is joined with the type through MessageBuilder; any
       // other tag becomes tag-appId#type, so tag "t1", appId "100" and type "oper" give
       // "t1-100#oper".
       return "_default_config_tag".equals(tag)
                ? MessageBuilder.join("_default_config_tag#", type)
                : tag + "-" + appId + "#" + type;
    }

    /**
     * Emits the high nibble then the low nibble of each byte as indices into
     * PathRenderer.hexDigits; null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        String result = "";
        if (bytes != null && bytes.length != 0) {
            StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
            for (byte byte2 : bytes) {
                // The & 240 mask drops the sign extension of a negative byte: for byte -1 the high
                // index is 240 >> 4 = 15, whereas -1 >> 4 would stay -1 and index out of range.
                stringBuilder.append(PathRenderer.hexDigits[(byte2 & 240) >> 4]).append(PathRenderer.hexDigits[byte2 & 15]);
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Builds, but does not connect, a POST connection for the caller to write a body into; an
     * empty url is logged and yields null.
     */
    public static HttpURLConnection openPostConnection(String urlString,
                                                       int contentLength,
                                                       HashMap headers) throws IOException, NoSslSocketFactoryException {
        if (TextUtils.isEmpty(urlString)) {
            AnalyticsLog.warn();
            return null;
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urlString).openConnection();
        // For https a PinnedSocketFactory built from the app context is installed, and if it
        // cannot be built NoSslSocketFactoryException is thrown, so an https connection is never
        // returned without it.
        if (httpURLConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
            PinnedSocketFactory socketFactory = null;
            try {
                socketFactory = PinnedSocketFactory.create(getAppContext());
            } catch (GeneralSecurityException | IOException e) {
                AnalyticsLog.reportException();
            }
            if (socketFactory == null) {
                throw new NoSslSocketFactoryException();
            }
            httpsURLConnection.setSSLSocketFactory(socketFactory);
            httpsURLConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
        httpURLConnection.setRequestMethod("POST");
        // Connect and read timeouts of 16000 ms, i.e. 16 seconds each.
        httpURLConnection.setConnectTimeout(16000);
        httpURLConnection.setReadTimeout(16000);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        httpURLConnection.setRequestProperty("Content-Length", String.valueOf(contentLength));
        httpURLConnection.setRequestProperty("App-Ver", "1.0.0.314");
        httpURLConnection.setRequestProperty(
                "Connection",
                "close");
        // Caller headers are applied after the defaults, so a header of the same name replaces the
        // default value; entries with a null or empty key are skipped.
        if (headers != null && headers.size() >= 1) {
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                String key = (String) entry.getKey();
                if (key != null && !TextUtils.isEmpty(key)) {
                    httpURLConnection.setRequestProperty(key, (String) entry.getValue());
                }
            }
        }
        return httpURLConnection;
    }

    public static void executeTask(ReportTask task) {
        // Runs the task on ExecutorHolder.backupInstance's executor; a rejected task is logged and
        // dropped, and when no holder exists the task never runs and only a log entry is written.
        ExecutorHolder executorHolder = ExecutorHolder.backupInstance;
        if (executorHolder != null) {
            try {
                executorHolder.executor
                        .execute(task);
                return;
            } catch (RejectedExecutionException e) {
                AnalyticsLog.reportException();
                return;
            }
        }
        AnalyticsLog.logUnexpected();
    }

    public static PublicKey parsePublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key arrives as hex of X.509-encoded bytes, decoded by hexToBytes before KeyFactory
        // builds an RSA public key from them.
        byte[] bytes = hexToBytes(publicKey);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    public static void executeCallback(CallbackTask task) {
        // Same hand-off as executeTask, but through ExecutorHolder.defaultInstance.
        ExecutorHolder executorHolder = ExecutorHolder.defaultInstance;
        if (executorHolder != null) {
            try {
                executorHolder.executor
                        .execute(task);
                return;
            } catch (RejectedExecutionException e) {
                AnalyticsLog.reportException();
                return;
            }
        }
        AnalyticsLog.logUnexpected();
    }

    /**
     * Starts from attrList's entries, or an empty object when it is null, adds "_event_duration"
     * only when eventId is "OnPause", and always sets "_activity_name", which overwrites an
     * attribute of the same name. A JSONException is logged and the partly filled object is still
     * returned.
     */
    public static JSONObject buildEventJson(String activityName,
                                            long duration,
                                            LinkedHashMap attrList,
                                            String eventId) {
        JSONObject mapToJson = attrList == null ? new JSONObject() :
                mapToJson(attrList);
        try {
            if ("OnPause".equals(eventId)) {
                mapToJson.put("_event_duration", duration);
            }
            mapToJson.put("_activity_name", activityName);
        } catch (JSONException e) {
            AnalyticsLog.reportException();
        }
        return mapToJson;
    }

    /**
     * Keys are cast to CharSequence for the emptiness check and to String for put, so null or
     * empty keys are skipped; a value that put rejects is logged and skipped while the remaining
     * entries are still added.
     */
    public static JSONObject mapToJson(LinkedHashMap attrList) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry entry : (Set<Map.Entry>) attrList.entrySet()) {
            try {
                if (!TextUtils.isEmpty((CharSequence) entry.getKey())) {
                    jsonObject.put((String) entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                AnalyticsLog.reportException();
            }
        }
        return jsonObject;
    }

    /**
     * Upper-cases the input and decodes it two characters at a time; an odd length drops the last
     * character. Example: "a1f" decodes only "A1": 10 << 4 = 160, OR 1 = 161, stored as byte -95.
     * Null or empty input gives an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return new byte[0];
        }
        String upper = hex.toUpperCase(Locale.ENGLISH);
        int length = upper.length() / 2;
        char[] chars = upper.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            int high = (byte) "0123456789ABCDEF".indexOf(chars[pos]) << 4;
            bytes[i] = (byte) ((byte) "0123456789ABCDEF".indexOf(chars[pos + 1]) | high);
        }
        return bytes;
    }

    /**
     * Sends body by POST and returns a Task holding a status code and the response text. Negative
     * codes mark local failures: -100 for an empty url or no connection, -105 for no socket
     * factory, -106 for TLS handshake or peer failures, -104 for an unknown host, -102 for a
     * timeout or malformed url, -101 for a SecurityException, and -103 for a refused connection or
     * other early I/O failures.
     */
    public static Task postRequest(String url, HashMap headers, byte[] body) {
        String str = "";
        if (TextUtils.isEmpty(url)) {
            return new Task(-100, str, 6);
        }
        Task result;
        // Stays -103 unless the server answered before the failure.
        int responseCode = -103;
        OutputStream os = null;
        BufferedOutputStream bos = null;
        HttpURLConnection conn = null;
        try {
            try {
                conn = openPostConnection(url, body.length, headers);
            } catch (NoSslSocketFactoryException e) {
                AnalyticsLog.reportException();
                return new Task(-105, str, 6);
            }
            if (conn == null) {
                result = new Task(-100, str, 6);
            } else {
                os = conn.getOutputStream();
                bos = new BufferedOutputStream(os);
                bos.write(body);
                bos.flush();
                responseCode = conn.getResponseCode();
                // readResponseBody returns "" instead of throwing when the body cannot be read, so
                // an error status still yields a Task carrying that status.
                result = new Task(responseCode, AppEnv.readResponseBody(conn), 6);
            }
        } catch (IOException e) {
            int errorCode = -103;
            if (e instanceof SSLPeerUnverifiedException || e instanceof SSLHandshakeException) {
                AnalyticsLog.reportException();
                errorCode = -106;
            } else if (e instanceof ConnectException) {
                AnalyticsLog.reportException();
            } else if (e instanceof UnknownHostException) {
                AnalyticsLog.reportException();
                errorCode = -104;
            } else if (e instanceof SocketTimeoutException || e instanceof MalformedURLException) {
                AnalyticsLog.reportException();
                errorCode = -102;
            } else {
                AnalyticsLog.reportException();
                // Any other IOException takes the last known response code, which is the server's
                // status when the failure came after getResponseCode and -103 otherwise.
                errorCode = responseCode;
            }
            result = new Task(errorCode, str, 6);
        } catch (SecurityException e2) {
            AnalyticsLog.reportException();
            result = new Task(-101, str, 6);
        } finally {
            // The buffered stream is closed before the raw stream it wraps; closeQuietly tolerates
            // the nulls left when the failure came before they were opened.
            AppEnv.closeQuietly(bos);
            AppEnv.closeQuietly(os);
            if (conn != null) {
                try {
                    // The input stream is closed before disconnect; if getting it throws, as
                    // HttpURLConnection does for error statuses, the failure is logged and
                    // disconnect still runs.
                    conn.getInputStream().close();
                } catch (Exception ignored) {
                    AnalyticsLog.reportException();
                }
                conn.disconnect();
                AnalyticsLog.logDebug();
            }
        }
        return result;
    }

    /**
     * A null argument is ignored and an IOException from close is logged rather than thrown.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                AnalyticsLog.reportException();
            }
        }
    }

    /**
     * Each non-empty map becomes a nested object, under "headerEx" and "commonEx" respectively;
     * header {"a":1} with a null common map gives {"headerEx":{"a":1}}. Two null maps, or maps
     * that are both empty, give "". A JSONException from put propagates to the caller.
     */
    public static String buildExtraJson(HashMap headerExtra, HashMap commonExtra) throws JSONException {
        if (headerExtra == null && commonExtra == null) {
            AnalyticsLog.reportException();
            return "";
        }
        JSONObject json = new JSONObject();
        if (headerExtra != null && headerExtra.size() > 0) {
            JSONObject headerJson = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) headerExtra.entrySet()) {
                headerJson.put((String) entry.getKey(), entry.getValue());
            }
            json.put("headerEx", headerJson);
        }
        if (commonExtra != null && commonExtra.size() > 0) {
            JSONObject commonJson = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) commonExtra.entrySet()) {
                commonJson.put((String) entry.getKey(), entry.getValue());
            }
            json.put("commonEx", commonJson);
        }
        if (json.length() == 0) {
            AnalyticsLog.reportException();
            return "";
        }
        return json.toString();
    }

    /**
     * Encodes str as UTF-8, RSA-encrypts it with rsaEncrypt and returns the ciphertext as hex; any
     * failure is logged and yields "".
     */
    public static String encryptToHex(String publicKey, String str) {
        String result = "";
        try {
            try {
                result = bytesToHex(rsaEncrypt(publicKey, str.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e2) {
                AnalyticsLog.reportException();
                // An encoding failure is turned into RsaEncryptException so the outer catch
                // handles every failure in one place.
                throw new RsaEncryptException();
            }
        } catch (RsaEncryptException e) {
            AnalyticsLog.reportException();
        }
        return result;
    }

    /**
     * Produces one string per host, in iteration order, with each "{url}" in template replaced by
     * that host: template "a/{url}/b" with hosts h1 and h2 gives "a/h1/b" and "a/h2/b". An empty
     * host list gives an empty array, and each host must be a String.
     */
    public static String[] buildUrlList(String template, ArrayList hosts) {
        ArrayList arrayList = new ArrayList();
        Iterator it = hosts.iterator();
        while (it.hasNext()) {
            arrayList.add(template.replace("{url}", (String) it.next()));
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Encrypts with RSA OAEP using SHA-1 and MGF1, which limits data to the key size in bytes
     * minus 42: a 2048-bit key takes at most 256 - 42 = 214 bytes, and longer input fails with
     * IllegalBlockSizeException. Every checked failure listed is logged and rethrown as
     * RsaEncryptException.
     */
    public static byte[] rsaEncrypt(String publicKey, byte[] data) throws RsaEncryptException {
        try {
            PublicKey parsePublicKey = parsePublicKey(publicKey);
            if (parsePublicKey == null) {
                throw new UnsupportedEncodingException();
            }
            Cipher instance = Cipher.getInstance("RSA/ECB/OAEPWITHSHA-1ANDMGF1PADDING");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            instance.init(1, parsePublicKey);
            return instance.doFinal(data);
        } catch (UnsupportedEncodingException e) {
            AnalyticsLog.reportException();
            throw new RsaEncryptException();
        } catch (NoSuchAlgorithmException e) {
            AnalyticsLog.reportException();
            throw new RsaEncryptException();
        } catch (InvalidKeyException e2) {
            AnalyticsLog.reportException();
            throw new RsaEncryptException();
        } catch (NoSuchPaddingException e3) {
            AnalyticsLog.reportException();
            throw new RsaEncryptException();
        } catch (BadPaddingException e4) {
            AnalyticsLog.reportException();
            throw new RsaEncryptException();
        } catch (InvalidKeySpecException e6) {
            AnalyticsLog.reportException();
            throw new RsaEncryptException();
        } catch (IllegalBlockSizeException e5) {
            AnalyticsLog.reportException();
            throw new RsaEncryptException();
        }
    }

    /**
     * Asks MmkvStore for 16 random bytes, giving 32 hex characters; if the call throws, bytes
     * stays null and the result is "".
     */
    public static String generateAesKeyHex() {
        byte[] bytes = null;
        try {
            bytes = MmkvStore.randomBytes(16);
        } catch (Exception e) {
            AnalyticsLog.error("HianalyticsSDK", MessageBuilder.start("HexUtil initAESRandomKey Exception:").append(e.getMessage()).toString());
        }
        return bytesToHex(bytes);
    }

    /**
     * Compresses with a default Deflater, which writes the zlib format, pulling output through a
     * 1024-byte buffer until the deflater reports finished; each deflate call returns how many
     * bytes it wrote. end() releases the deflater's native memory once the output has been copied
     * out.
     */
    public static byte[] compressBytes(byte[] input) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Deflater deflater = new Deflater();
        deflater.setInput(input);
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            byteArrayOutputStream.write(buffer, 0, deflater.deflate(buffer));
        }
        byte[] compressed = byteArrayOutputStream.toByteArray();
        deflater.end();
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            AnalyticsLog.reportException();
        }
        return compressed;
    }

    /**
     * Returns the response body as text; when reading fails, as with an error status,
     * getResponseCode is called with its result discarded and "" is returned. The finally block
     * closes the stream, and closeQuietly covers the null left when getInputStream itself threw.
     */
    public static String readResponseBody(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;
        try {
            inputStream = connection.getInputStream();
            String readStreamToString = readStreamToString(inputStream);
            return readStreamToString;
        } catch (IOException e) {
            connection.getResponseCode();
            AnalyticsLog.logUnexpected();
            return "";
        } finally {
            closeQuietly((Closeable) inputStream);
        }
    }

    /**
     * Prefers the strong SecureRandom and falls back to a default SecureRandom when none is
     * available; each of the six characters is nextInt(10), so the result is always six digits and
     * keeps leading zeros, as in "004217".
     */
    public static String generateSixDigitCode() {
        SecureRandom secureRandom = null;
        try {
            secureRandom = SecureRandom.getInstanceStrong();
            KeyGenerator instance = KeyGenerator.getInstance("AES");
            instance.init(256, secureRandom);
        } catch (NoSuchAlgorithmException e) {
            Logger.info("SecureRandomFactory", "getInstanceStrong NoSuchAlgorithmException");
            secureRandom = new SecureRandom();

        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(secureRandom.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Only non-empty text with a type that ThirdAccountTypes reports as third-party is checked. If
     * the XML serializer rejects the text with IllegalArgumentException, it is replaced by a
     * prefix chosen by type ("7", "4", "22" or a default) followed by six random digits; every
     * other exception, and every unchecked case, returns the text unchanged.
     */
    public static String sanitizeXmlText(String text, String type) {
        if (!TextUtils.isEmpty(text) && ThirdAccountTypes.isThirdParty(type)) {
            XmlSerializer newSerializer = Xml.newSerializer();
            String message = "Exception  ";
            try {
                newSerializer.text(text);
                return text;
            } catch (IllegalArgumentException e) {
                Logger.debug("StringUtil", "IllegalArgumentException ");
                StringBuffer sb;
                if ("7".equals(type)) {
                    sb = new StringBuffer("QQ");
                } else if ("4".equals(type)) {
                    sb = new StringBuffer("Sina");
                } else {
                    sb = "22".equals(type) ? new StringBuffer("Weixin") : new StringBuffer("ThirdName");
                }
                sb.append(generateSixDigitCode());
                return sb.toString();
            } catch (IllegalStateException e2) {
                message = "IllegalStateException  ";
                Logger.debug("StringUtil", message);
            } catch (IOException e3) {
                message = "IOException ";
                Logger.debug("StringUtil", message);
            } catch (Exception e4) {
                Logger.debug("StringUtil", message);
            }
        }
        return text;
    }

    /**
     * Reads FLASH_INFO_AVAILABLE from the camera characteristics. A BufferUnderflowException is
     * treated as no flash, and the logged message depends on whether DeviceQuirks lists this
     * device as known to throw; a missing key also gives false, with a warning.
     */
    public static boolean isFlashAvailable(CameraCharacteristicsCompat characteristics) {
        Boolean available;
        try {
            available = (Boolean) characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        }
        catch (BufferUnderflowException e) {
            if (DeviceQuirks.get(FlashAvailabilityBufferUnderflowQuirk.class) == null) {
                Logger.error("FlashAvailability", String.format("Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: %s, Model: %s, API Level: %d].\nFlash is not available.", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT), e);
            }
            else {
                Logger.error("FlashAvailability", String.format("Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: %s, Model: %s, API Level: %d].", Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT));
            }

            available = Boolean.valueOf(false);
        }

        if (available == null) {
            Logger.warn("FlashAvailability", "Characteristics did not contain key FLASH_INFO_AVAILABLE. Flash is not available.");
            return false;
        }

        return available.booleanValue();
    }
}
