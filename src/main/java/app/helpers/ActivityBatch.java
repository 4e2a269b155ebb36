package app.helpers;

import app.analytics.AnalyticsEvent;
import app.analytics.AnalyticsLog;
import app.analytics.ContextHolder;
import app.analytics.EventTracker;
import app.camera.CameraCaptureSessionImpl;
import app.camera.ParamFormatHelper;
import app.capture.CaptureListener;
import kotlin.jvm.internal.Intrinsics;
import app.common.AppEnv;
import app.core.Preconditions;
import app.hooks.Hook;
import app.logging.LogConfig;
import app.logging.Logger;
import app.model.ImageRequest;
import app.model.ImageResponse;
import app.model.ImageResponseFactory;
import app.model.LoginSession;
import app.parser.ValueParser;
import app.resource.HttpException;
import app.resource.KeyUpdater;
import app.text.TextDirectionAlgorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.request.transition.NoTransition;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements many unrelated callback interfaces, mostly with empty or pass-through bodies, so one
 * instance can serve as a do-nothing default for each.
 */
public class ActivityBatch implements KeyUpdater, ValueParser, BitmapPool, TextDirectionAlgorithm, ResourceTranscoder, ImageResponseFactory, Hook, LogConfig, TransitionFactory, CaptureListener {
    public static boolean debugEnabled;
    public static String logPrefix = "LOG@";
    public static Logger logger;
    public static final ActivityBatch instanceA;
    public static final ActivityBatch instanceB;
    public static final ActivityBatch instanceC;
    public static final ActivityBatch instanceD;
    public static final ActivityBatch instanceE;
    public static final ActivityBatch instanceF;
    public static final ActivityBatch instanceG;
    public static final ActivityBatch instanceH;
    public static final ActivityBatch instanceI;
    public static final ActivityBatch instanceK;
    public static final ActivityBatch instanceO;
    public static final ActivityBatch instanceP;
    public static final ActivityBatch instanceQ;
    public static String lastTag;
    public static ActivityBatch instance;
    // The id of the device that the assist side is connecting to; guarded by deviceIdLock.
    public static String deviceId;
    public static final Object deviceIdLock = new Object();

    static {
        instanceA = new ActivityBatch();
        instanceB = new ActivityBatch();
        instanceC = new ActivityBatch();
        instanceD = new ActivityBatch();
        instanceE = new ActivityBatch();
        instanceF = new ActivityBatch();
        instanceG = new ActivityBatch();
        instanceH = new ActivityBatch();
        instanceI = new ActivityBatch();
        instanceK = new ActivityBatch();
        // The logger wraps its own fresh instance. It is set during class init, before any static
        // log helper can run.
        logger = new Logger(new ActivityBatch());
        instanceO = new ActivityBatch();
        instanceP = new ActivityBatch();
        instanceQ = new ActivityBatch();
    }

    // Entry format: name,startTime,durationInSeconds
    public static void handleEntry(String entry, String appKey) {
        // String.split drops trailing empty fields, so "a,b," gives two parts and the entry is
        // ignored. Extra commas are ignored the same way.
        String[] parts = entry.split(",");
        if (parts.length != 3) {
            return;
        }
        String name = parts[0];
        String start = parts[1];
        String duration = parts[2];
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(start) && !TextUtils.isEmpty(duration)) {
            long startTime = AppEnv.parseTimestamp(start);
            long durationMillis = -1L;
            if (!TextUtils.isEmpty(duration)) {
                try {
                    // Seconds become milliseconds, so "30" gives 30000. Text that is not a number
                    // leaves -1, which the check below rejects.
                    durationMillis = Long.parseLong(duration) * 1000L;
                } catch (NumberFormatException e) {
                    AnalyticsLog.reportParseFailure();
                }
            }

            // No events unless start is positive and duration is not negative. A negative duration
            // such as "-5" is dropped here.
            if (startTime > 0L && durationMillis >= 0L) {
                Object lock = ContextHolder.lock;
                if (!TextUtils.isEmpty(name) && startTime > 0L) {
                    Context context = ContextHolder.appContext;
                    JSONObject event = AppEnv.buildEventJson(name, 0L, null, "OnResume");
                    // The resume event is stamped with the entry's start time.
                    AppEnv.executeCallback(new AnalyticsEvent(context, appKey, "$AppOnResume", event.toString(), startTime));
                }

                // For example, start 1000 and duration "5" give endTime 6000.
                long endTime = startTime + durationMillis;
                if (!TextUtils.isEmpty(name) && endTime > 0L && durationMillis >= 0L) {
                    Context context = ContextHolder.appContext;
                    JSONObject event = AppEnv.buildEventJson(name, durationMillis, null, "OnPause");
                    // The pause event carries the duration and is stamped at the end time, after
                    // its resume event.
                    AppEnv.executeCallback(new AnalyticsEvent(context, appKey, "$AppOnPause", event.toString(), endTime));
                }
            }
        }
    }

    /**
     * A null message fails the check even when debug output is off. Output happens only when
     * debugEnabled is set.
     */
    public static void logDebug(String tag, String message) {
        Intrinsics.checkNotNull(message, "message");
        if (debugEnabled) {
            Log.d(logger.formatTag(tag), logger.formatMessage(message, null));
        }
    }

    /**
     * Unlike logDebug, errors are always written.
     */
    public static void logError(String tag, String message, Throwable error) {
        Intrinsics.checkNotNull(message, "message");
        Log.e(logger.formatTag(tag), logger.formatMessage(message, error));
    }

    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    public static void logInfo(String tag, String message) {
        Intrinsics.checkNotNull(message, "message");
        Log.i(logger.formatTag(tag), logger.formatMessage(message, null));
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void i(String tag, String message) {
        logInfo(tag, message);
    }

    public static void log(String tag, String message) {
        logInfo(tag, message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        logError(tag, message, error);
    }

    public static void e(String tag, String message, Throwable error) {
        logError(tag, message, error);
    }

    /**
     * Rejects any session whose state is not 5, the state the message calls OPENED.
     */
    public ActivityBatch(CameraCaptureSessionImpl session, ArrayList captures) {
        Preconditions.checkState(session.state == 5,
                MessageBuilder.create("CaptureSession state must be OPENED. Current state:").append(ParamFormatHelper.stateName(session.state)).toString());
        Collections.unmodifiableList(new ArrayList<>(captures));
    }

    public ActivityBatch() {
        super();
    }

    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest digest) {
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // Always allocates a new bitmap. Nothing is reused from earlier put calls.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void put(Bitmap bitmap) {
        // Recycles at once, so the caller must not touch the bitmap afterwards.
        bitmap.recycle();
    }

    // Returns 0 for right-to-left, 1 for left-to-right, 2 when no strong direction is found.
    @Override
    public int checkRtl(CharSequence sequence, int count) {
        // Scans chars 0 to count-1. count must not exceed the sequence length, or charAt throws.
        int end = count + 0;
        int result = 2;
        // Stops at the first char that sets a strong result.
        for (int index = 0; index < end && result == 2; index++) {
            byte directionality = Character.getDirectionality(sequence.charAt(index));
            TextDirectionHeuristicCompat heuristic = TextDirectionHeuristicsCompat.LTR;
            // Zero is Character.DIRECTIONALITY_LEFT_TO_RIGHT and falls through to result 1.
            if (directionality != 0) {
                if (directionality == 1 || directionality == 2) {
                    result = 0;
                    continue;
                }
                switch (directionality) {
                    // LRE and LRO also count as left-to-right.
                    case 14:
                    case 15:
                        break;
                    case 16:
                    // RLE and RLO count as right-to-left, like R and AL above.
                    case 17:
                        result = 0;
                        continue;
                    default:
                        // Weak and neutral chars keep scanning.
                        result = 2;
                        continue;
                }
            }
            result = 1;
        }

        return result;
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Transition build(DataSource dataSource, boolean isFirstResource) {
        return NoTransition.get();
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        int isArray;
        // When peek reports BEGIN_ARRAY, the components are read between beginArray and endArray.
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            isArray = 1;
        } else {
            isArray = 0;
        }

        if (isArray != 0) {
            reader.beginArray();
        }

        double red = reader.nextDouble();
        double green = reader.nextDouble();
        double blue = reader.nextDouble();
        double alpha = 1;
        // A fourth component is read only when peek reports NUMBER. Otherwise alpha stays 1 and becomes
        // 255 below.
        if (reader.peek() == JsonReader.Token.NUMBER) {
            alpha = reader.nextDouble();
        }

        if (isArray != 0) {
            reader.endArray();
        }

        // When all three colour parts are at most 1, they are taken as fractions. For example, [1,
        // 0.5, 0] becomes 255, 127, 0, since the int casts truncate.
        if ((red <= 1) && (green <= 1) && (blue <= 1)) {
            red *= 255;
            green *= 255;
            blue *= 255;
            if (alpha <= 1) {
                alpha *= 255;
            }
        }

        return Color.argb((int) alpha, (int) red, (int) green, (int) blue);
    }

    @Override
    public void clearMemory() {
    }

    @Override
    public long getMaxSize() {
        return 0;
    }

    @Override
    public void setSizeMultiplier(float sizeMultiplier) {
    }

    public void track(String eventName) {
        Object lock = ContextHolder.lock;
        EventTracker tracker = EventTracker.getInstance();
        // Records under type 0 and the app id, with the final flag false.
        tracker.record(tracker.channel, eventName, AppEnv.typeToName(0), AppEnv.getAppId(), false);
    }

    public void handleEntries(String entries, String appKey) {
        if (TextUtils.isEmpty(entries)) {
            return;
        }

        // Entries are separated by ';', and each uses the name,start,duration form read by
        // handleEntry.
        String[] parts = entries.split(";");
        int count = parts.length;
        int index = 0;
        while (index < count) {
            ActivityBatch.handleEntry(parts[index], appKey);
            ++index;
        }
    }

    public void handleTermination(String json, String appKey) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            // org.json throws when "termination" is missing. The catch below then ends processing.
            JSONArray terminations = new JSONObject(json).getJSONArray("termination");
            if (terminations == null) {
                return;
            }

            int length = terminations.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = terminations.getJSONObject(i);
                if ((item != null) && (item.has("b"))) {
                    JSONArray entries = item.getJSONArray("b");
                    if (entries != null) {
                        int entryCount = entries.length();
                        for (int j = 0; j < entryCount; j++) {
                            // A malformed item throws and skips all later ones. Events already
                            // sent for earlier entries stay sent.
                            ActivityBatch.handleEntry(entries.getString(j), appKey);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            AnalyticsLog.reportJsonFailure();
        }
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        return resource;
    }

    @Override
    public ImageResponse create(ImageRequest request) {
        // Every request gets the same shared instance.
        return LoginSession.INSTANCE;
    }

    public void checkInterrupted() throws InterruptedIOException {
        // Thread.interrupted clears the flag, so it is set again before throwing. Callers up the
        // stack can still see the interruption.
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
    }
}
