/*
 * Combines one static routine that posts serialized events over HTTP with adapters for several
 * library interfaces: preference summaries, Glide model loading and file opening, lifecycle
 * dispatch, navigator names and resource names. postEvents builds request headers from the
 * registered sender and the settings, then picks a target URL or the preload reporter by log type.
 * It reports whether the server answered 200. Several interface methods return constants or do
 * nothing.
 */
package app.analytics;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.hihonor.cooperatedconfig.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.receiver.Task;
import app.common.AppEnv;
import androidx.navigation.Navigator;
import kotlin.jvm.internal.Intrinsics;
import com.airbnb.lottie.value.Keyframe;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.FileLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.google.gson.internal.ObjectConstructor;

/**
 * apply and build switch on type, so one class can serve several roles. The other methods ignore
 * type, which defaults to 0x11 (17).
 */
public class MiscHelper implements androidx.arch.core.util.Function, Preference.SummaryProvider, DiskCache,
		ModelLoaderFactory, FileLoader.FileOpener, Downsampler.DecodeCallbacks, Lifecycle,
		ObjectConstructor {
	public static MiscHelper defaultInstance;
	public static MiscHelper secondaryInstance;
	/** The @Navigator.Name of each navigator class, read once per class. */
	public static final LinkedHashMap navigatorNames = new LinkedHashMap();
	public int type = 0x11;

	public MiscHelper(int type) {
		this.type = type;
	}

	public MiscHelper() {
	}

	/**
	 * Posts the serialized events of one type for the given sender tag.
	 *
	 * @return true if the server answered with status 200
	 */
	public static boolean postEvents(byte[] data, String type, String tag, String requestID) {
		// The config entry for the tag and log type supplies the base URL. Without an entry the
		// base URL stays empty, which ends the call with false unless the preload path is taken.
		ReportConfig cfg = AppEnv.getConfigEntry(tag, type);
		String url = "";
		String baseUrl = "";
		if (cfg != null) {
			baseUrl = cfg.serverUrl;
		}
		Task task = null;
		HashMap<String, String> headers = new HashMap<String, String>();
		SenderRegistry sr = SenderRegistry.getInstance();
		InstanceConfig ricc = sr.getSender(tag);
		String appId = "";
		if (ricc != null) {
			appId = ricc.appId;
		}
		// App id precedence: the sender registered for the tag, then settings.customAppId if
		// non-empty, then settings.appId. For example, an unregistered tag with an empty
		// customAppId uses settings.appId.
		if (TextUtils.isEmpty(appId)) {
			Settings2 settings = SenderRegistry.getInstance().settings;
			if (TextUtils.isEmpty(settings.customAppId)) {
				appId = settings.appId;
			} else {
				appId = settings.customAppId;
			}
		}
		headers.put("App-Id", appId);
		headers.put("App-Ver", AppEnv.getAppVersion());
		headers.put("Sdk-Name", "hianalytics");
		headers.put("Sdk-Ver", "1.0.0.314");
		headers.put("Device-Type", Build.MODEL);
		headers.put("servicetag", tag);
		AnalyticsLog.logRequest();
		headers.put("Request-Id", requestID);

		cfg = AppEnv.getConfigEntry(tag, type);
		Map<String, String> requestParam = null;
		if (cfg != null) {
			requestParam = cfg.extraHeaders;
		}
		// Extra headers are copied after the fixed ones, so an extra header with the same key,
		// such as App-Id, replaces the fixed value.
		if (requestParam != null) {
			Iterator<Map.Entry<String, String>> iterator = requestParam.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> entry = iterator.next();
				headers.put(entry.getKey(), entry.getValue());
			}
		}

		int requestLength = data.length;
		AnalyticsLog.logDebug();

		// Preinstall events go to the preload reporter under a fixed tag whenever preload URLs are
		// configured, skipping the base-URL check.
		if ("preins".equals(type) && SenderRegistry.getInstance().settings.preloadUrls.clone().length > 0) {
			task = PreloadReporter.getInstance().post("preload_url_tag", headers, data);
		} else {
			if (TextUtils.isEmpty(baseUrl)) {
				AnalyticsLog.logEmptyUrl();
				return false;
			}
			// The log type picks the path that replaces the {url} placeholder. For example, base B
			// with type maint posts to B/common/himaintqrt.
			if ("oper".equals(type)) {
				url = "{url}/common/hioperqrt";
				url = url.replace("{url}", baseUrl);
			} else if ("maint".equals(type)) {
				url = "{url}/common/himaintqrt";
				url = url.replace("{url}", baseUrl);
			} else if ("diffprivacy".equals(type)) {
				url = "{url}/common/common2";
				url = url.replace("{url}", baseUrl);
			}
			task = AppEnv.postRequest(url, headers, data);
		}
		AnalyticsLog.info("HianalyticsSDK",
				String.format("events PostRequest sendevent TYPE : %s, TAG : %s, resultCode: %d ,reqID:" + requestID,
						type, tag, task.getCode()));
		// Only status 200 counts as success; any other code, even 204, returns false.
		if (task.getCode() != 200) {
			return false;
		}
		return true;
	}

	public void setEnabled(boolean enabled) {
	}

	public InputConnection onCreateInputConnection(InputConnection target, EditorInfo outAttrs) {
		return target;
	}

	public KeyListener getKeyListener(KeyListener input) {
		return input;
	}

	@Override
	public final Object construct() {
		return new ArrayList<>();
	}

	@Override
	public final void onObtainBounds() {

	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static String buildNavigationUri(String route) {
		// A null route gives the empty string rather than a URI.
		return route != null ? ("android-app://androidx.navigation/" + route) : "";
	}

	@Override
	public final Object apply(Object schemeAndhostAndPath) {
		switch (type) {
		case 3:
			Object holder = schemeAndhostAndPath;
			try {
				holder.getClass();
				throw null;
			} catch (Throwable e) {
				holder.getClass();
				throw null;
			}
		case 4:
			schemeAndhostAndPath.getClass();
			throw null;
		}
		return schemeAndhostAndPath;
	}

	/**
	 * Forwards the event only when the activity exposes a LifecycleRegistry; for any other
	 * activity the call does nothing. Null arguments fail the Kotlin checks with an exception.
	 */
	public static void dispatchLifecycleEvent(Activity activity, androidx.lifecycle.Lifecycle.Event event) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(event, "event");
		if (activity instanceof androidx.lifecycle.LifecycleOwner) {
			androidx.lifecycle.Lifecycle lifecycle = ((androidx.lifecycle.LifecycleOwner) activity).getLifecycle();
			if (lifecycle instanceof androidx.lifecycle.LifecycleRegistry)
				((androidx.lifecycle.LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
		}
	}

	@Override
	public final void onDecodeComplete(BitmapPool pool, Bitmap model) {
	}

	@Override
	public final File get(Key model) {
		return null;
	}

	@Override
	public final void put(Key model, DiskCache.Writer callback) {
	}

	@Override
	public final void delete(Key model) {
	}

	@Override
	public final void clear() {
	}

	public final float getStartDelayProgress() {
		return 0f;
	}

	public final boolean isValueChanged(float p1) {
		return false;
	}

	public final boolean isEmpty() {
		return true;
	}

	public final float getEndProgress() {
		return 1;
	}

	public final boolean isCachedValueEnabled(float p1) {
		throw new IllegalStateException("not implemented");
	}

	public final Keyframe getCurrentKeyframe() {
		throw new IllegalStateException("not implemented");
	}

	@Override
	public final void addListener(LifecycleListener cb) {
		cb.onStart();
	}

	@Override
	public final void removeListener(LifecycleListener cb) {
	}

	/**
	 * Ids up to 16777215 (0xFFFFFF), with no bits in the top byte, become decimal text without a
	 * lookup; 42 gives 42. Larger ids resolve to their full resource name, falling back to decimal
	 * text when the resources lack them.
	 */
	public static String resourceIdToName(int id, Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		String idName;
		if (id <= 16777215) {
			idName = String.valueOf(id);
		} else {
			try {
				idName = context.getResources().getResourceName(id);
			} catch (Resources.NotFoundException e) {
				idName = String.valueOf(id);
			}
			Intrinsics.checkNotNullExpressionValue(idName, "try {\n                co\u2026.toString()\n            }");
		}
		return idName;
	}

	/**
	 * Checks navigatorNames first, so each class's annotation is read once. A missing annotation
	 * or empty value throws IllegalArgumentException and caches nothing.
	 */
	public static String getNavigatorName(Class<?> clazz) {
		LinkedHashMap names = navigatorNames;
		String name = (String) names.get(clazz);
		if (name == null) {
			Navigator.Name annotation = clazz.getAnnotation(Navigator.Name.class);
			name = annotation != null ? annotation.value() : null;
			if (!isNotEmpty(name)) {
				throw new IllegalArgumentException(
						"No @Navigator.Name annotation found for " + clazz.getSimpleName());
			}
			names.put(clazz, name);
		}
		Intrinsics.checkNotNull(name);
		return name;
	}

	@Override
	public final CharSequence provideSummary(Preference preference) {
		EditTextPreference textPref = (EditTextPreference) preference;
		return TextUtils.isEmpty(textPref.getText()) ? textPref.getContext().getString(R.string.not_set)
				: textPref.getText();
	}

	/**
	 * getDataClass, open and close let this instance open files for FileLoader. Files open
	 * read-only as ParcelFileDescriptor, and a missing file throws FileNotFoundException.
	 */
	@Override
	public final Class getDataClass() {
		return ParcelFileDescriptor.class;
	}

	@Override
	public final Object open(File model) throws FileNotFoundException {
		return ParcelFileDescriptor.open(model, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public final void close(Object data) throws IOException {
		((ParcelFileDescriptor) data).close();
	}

	/**
	 * data must be a ParcelFileDescriptor, as open returns; it is not closed here.
	 */
	public final void initialize(MediaMetadataRetriever retriever, Object data) {
		retriever.setDataSource(((ParcelFileDescriptor) data).getFileDescriptor());
	}

	/**
	 * The report fragment is added only when none with the fixed tag exists, so repeated calls add
	 * at most one. executePendingTransactions attaches it before returning.
	 */
	public static void initLifecycleDispatcher(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		androidx.lifecycle.ReportFragment.LifecycleCallbacks.Companion.getClass();
		activity.registerActivityLifecycleCallbacks(new androidx.lifecycle.ReportFragment.LifecycleCallbacks());
		FragmentManager manager = activity.getFragmentManager();
		if (manager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
			manager.beginTransaction().add(new androidx.lifecycle.ReportFragment(),
					"androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
			manager.executePendingTransactions();
		}
	}

	@Override
	public final ModelLoader build(MultiModelLoaderFactory factory) {
		switch (type) {
		case 20:
			return new FileLoader(this);
		}
		return new StringLoader(factory.build(Uri.class, ParcelFileDescriptor.class));
	}

	@Override
	public final void teardown() {
	}
}
