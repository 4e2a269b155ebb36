/*
 * Keeps one process-wide analytics reporter for the fixed tag "honorid" and routes events and
 * reports through it. initialize must run first: it builds local-only tracker options, registers
 * the application context and core settings once per process, then creates or reuses the tracker
 * and stores it in reporter. reportMainTen does nothing until then, and flushEvents then only
 * empties its queue. logAppVersion works on its own: it reads the package version, keeps the name
 * in appVersion and logs it inside a banner.
 */
package app.evmetra.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hianalytics.process.HiAnalyticsManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.analytics.SenderRegistry;
import analytics.CryptoConfig;
import app.analytics.AnalyticsLog;
import app.analytics.ReportConfig;
import app.analytics.Settings2;
import analytics.ContextRunnable;
import app.analytics.InstanceConfig;
import app.analytics.RequestManager;
import app.analytics.ContextHolder;
import app.analytics.AppModule;
import analytics.TrackBuilder;

import common.EncryptUtil;
import storage.Checks;
import common.StorageState;

import app.common.AppEnv;

import reporting.CoreHolder;
import reporting.HiTracker;
import reporting.InstanceManager;
import reporting.TrackConfig;
import reporting.TrackOptions;

import app.helpers.MessageBuilder;

import util.BindingAdapters;

/**
 * INSTANCE is a single eagerly created object whose public fields hold the reporter, the queued
 * events and the logged app version.
 */
public final class HonorIdTracker {
    public static final HonorIdTracker INSTANCE=new HonorIdTracker();

    /**
     * Null until initialize obtains a tracker; both reporting methods check it before use.
     */
    public HiTracker reporter;
    /**
     * Filled by logAppVersion; an empty string when the package version could not be read, null
     * before that method runs.
     */
    public String appVersion;
    public final ExecutorService executor=Executors.newSingleThreadExecutor();
    public AtomicBoolean initialized=new AtomicBoolean(false);
    /**
     * Raw list whose items flushEvents casts to SdkVersionInfo, so any other type placed here
     * makes the flush throw ClassCastException; the list also serves as its own lock.
     */
    public ArrayList pendingEvents=new ArrayList();


    /**
     * Sends every queued event as an event of type 1 with its name and parameter map, in insertion
     * order, then empties the queue. The queue is emptied even when reporter is null, so events
     * queued before initialize succeeds are not kept for a later flush.
     */
    public final void flushEvents(){
        synchronized(this.pendingEvents){
            if (!this.pendingEvents.isEmpty()) {
                for( final Object next : this.pendingEvents){
                    final SdkVersionInfo event=(SdkVersionInfo)next;
                    // Null entries are skipped instead of failing the flush.
                    if(event != null) {
                        LinkedHashMap linkedHashMap=event.params;
                        String name=event.name;
                        if(this.reporter != null) {
                            this.reporter.onEvent(1, name, linkedHashMap);
                        }
                    }
                }

                this.pendingEvents.clear();
                return;
            }
            return;
        }
    }

    /**
     * Builds two identical option sets, tagged with appId and with encryption, upload and local
     * storage all switched off, then tries to create or reuse the tracker registered under
     * "honorid". appId only tags the options; the instance key is always "honorid". When any
     * precondition fails an error is logged and reporter keeps its previous value.
     */
    public final void initialize(final Context context, final String appId){
        final TrackOptions operBuilder=new TrackOptions();
        operBuilder.setTag(appId);
        AnalyticsLog.logInfo();
        operBuilder.encrypted=false;
        AnalyticsLog.logInfo();
        operBuilder.uploadEnabled=false;
        AnalyticsLog.logInfo();
        operBuilder.storeEnabled=false;
        AnalyticsLog.logInfo();

        final TrackConfig operTrackerConfig=new TrackConfig(operBuilder);
        final TrackOptions maintBuilder=new TrackOptions();
        maintBuilder.setTag(appId);
        AnalyticsLog.logInfo();
        maintBuilder.encrypted=false;
        AnalyticsLog.logInfo();
        maintBuilder.uploadEnabled=false;
        AnalyticsLog.logInfo();
        maintBuilder.storeEnabled=false;
        AnalyticsLog.logInfo();

        final TrackConfig maintTrackerConfig=new TrackConfig(maintBuilder);
        final TrackBuilder builder=new TrackBuilder(context,11);
        builder.operConfig=operTrackerConfig;
        builder.maintConfig=maintTrackerConfig;

        HiTracker tracker=null;
        Context builderContext=builder.context;
        // All three gates must pass: a non-null context, the tag matching the pattern (a letter or
        // digit followed by at most 255 letters, digits or underscores, so 1 to 256 characters),
        // and the analytics manager reporting the tag as not yet initialized.
        if (builderContext != null
                && BindingAdapters.isValid("tag", "honorid", "[a-zA-Z0-9][a-zA-Z0-9_]{0,255}")
                && !HiAnalyticsManager.getInitFlag("honorid")) {
            String[] reservedTags=InstanceManager.RESERVED_TAGS;
            boolean reserved=false;
            // Only the first two reserved tags are checked; a match means the tag may not be used
            // for a new instance.
            for (int i=0; i < 2; i++) {
                if ("honorid".equals(reservedTags[i])) {
                    reserved=true;
                    break;
                }
            }
            if (!reserved) {
                // Instances under reserved tags do not count toward the limit: 53 instances with 2
                // reserved gives 51 and fails the check below, while 52 with 2 reserved gives 50
                // and passes.
                int size=InstanceManager.getInstance().instances.size();
                InstanceManager countManager=InstanceManager.getInstance();
                String[] tags=InstanceManager.RESERVED_TAGS;
                int reservedCount=0;
                for (int i=0; i < 2; i++) {
                    String tag=tags[i];
                    if (countManager.instances.containsKey(tag)) {
                        reservedCount++;
                    }
                }
                // at most 50 instances besides the reserved ones
                if (size - reservedCount <= 50) {
                    HiTracker newTracker=new HiTracker();
                    TrackConfig operConfig=builder.operConfig;
                    // Each present config has its options wrapped in a fresh ReportConfig and
                    // stored directly in the tracker's config; an absent one goes through the
                    // matching setter with null.
                    if (operConfig == null) {
                        newTracker.setOperConfig(null);
                    } else {
                        ReportConfig entry=new ReportConfig(operConfig.options);
                        AnalyticsLog.logDebug();
                        newTracker.config.operConfig=entry;
                    }
                    TrackConfig maintConfig=builder.maintConfig;
                    if (maintConfig == null) {
                        newTracker.setMaintConfig(null);
                    } else {
                        ReportConfig entry=new ReportConfig(maintConfig.options);
                        AnalyticsLog.logInfo();
                        newTracker.config.maintConfig=entry;
                    }
                    TrackConfig diffConfig=builder.diffConfig;
                    if (diffConfig == null) {
                        newTracker.setDiffConfig(null);
                    } else {
                        ReportConfig entry=new ReportConfig(diffConfig.options);
                        AnalyticsLog.logInfo();
                        newTracker.config.diffPrivacyConfig=entry;
                    }

                    // register the application context once
                    InstanceManager contextManager=InstanceManager.getInstance();
                    Context managerContext=builder.context;
                    registerContext: {
                        // Checking and storing under the shared lock lets only the first caller
                        // store its context; later callers leave through the labelled break and
                        // skip the sender and module setup that follows.
                        synchronized (InstanceManager.LOCK) {
                            if (contextManager.context != null) {
                                AnalyticsLog.logInfo();
                                break registerContext;
                            }
                            contextManager.context=managerContext;
                        }
                        // Runs only on first registration, outside the lock, giving the sender
                        // settings the context and its package name.
                        SenderRegistry.getInstance().settings.context=managerContext;
                        SenderRegistry.getInstance().settings.packageName=managerContext.getPackageName();
                        AppModule appModule=AppModule.getInstance();
                        // The module context is filled only when empty, so an earlier value is
                        // never overwritten.
                        if (appModule.context == null) {
                            appModule.context=managerContext;
                        }
                    }

                    // initialize the core once; later calls only reset the request parameters
                    CoreHolder core=CoreHolder.getInstance();
                    Context coreContext=builder.context;
                    initCore: {
                        // A non-null core context marks the core as already set up: the request
                        // parameters for "honorid" and for every tag in SenderRegistry.senders are
                        // then replaced with empty maps, and the one-time setup below is skipped.
                        synchronized (core.lock) {
                            if (core.context != null) {
                                RequestManager.getInstance().putParams("honorid", new HashMap<>());
                                for (Iterator iterator=((AbstractMap) SenderRegistry.senders).keySet().iterator(); iterator.hasNext();) {
                                    String tag=(String) iterator.next();
                                    RequestManager.getInstance().putParams(tag, new HashMap<>());
                                }
                                break initCore;
                            }
                            core.context=coreContext;
                        }
                        // First-time setup: the crypto helper gets the core context and
                        // EncryptUtil receives the BouncyCastle flag read from the sender
                        // settings.
                        CryptoConfig cryptoConfig=CryptoConfig.getInstance();
                        Context appContext=core.context;
                        cryptoConfig.context=appContext;
                        boolean bouncyCastleEnabled=SenderRegistry.getInstance().settings.bouncyCastleEnabled;
                        Log.i("SecurityComp10105302: EncryptUtil", "setBouncycastleFlag: " + bouncyCastleEnabled);
                        EncryptUtil.bouncyCastleFlag=bouncyCastleEnabled;
                        Settings2 settings=SenderRegistry.getInstance().settings;
                        String magicVersion;
                        if (TextUtils.isEmpty("ro.build.version.magic")) {
                            magicVersion="";
                        } else {
                            // The property is read reflectively from android.os.SystemProperties,
                            // and only if that yields an empty value is the second properties
                            // class asked.
                            String value=AppEnv.getStaticStringValue("android.os.SystemProperties", "ro.build.version.magic");
                            magicVersion=TextUtils.isEmpty(value)
                                    ? AppEnv.getStaticStringValue("com.hihonor.android.os.SystemPropertiesEx", "ro.build.version.magic") : value;
                        }
                        settings.magicVersion=magicVersion;
                        // Stays empty when the context is null, the package info is null or the
                        // package is not found; each failure is only logged.
                        String versionName="";
                        if (appContext != null) {
                            try {
                                PackageInfo packageInfo=appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                                if (packageInfo != null) {
                                    versionName=packageInfo.versionName;
                                } else {
                                    AnalyticsLog.logError();
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                AnalyticsLog.logWarn();
                            }
                        }
                        SenderRegistry.getInstance().settings.appVersion=versionName;
                        // The stored version is read before it is overwritten, so
                        // previousAppVersion holds the value saved on the last start: stored "1.0"
                        // with current "1.1" gives previousAppVersion "1.0" and stores "1.1".
                        // Without available storage neither value is touched and the context
                        // callback is not scheduled.
                        if (StorageState.instance.isAvailable()) {
                            String previousVersion=Checks.getString("global_v2", "app_ver");
                            Checks.putString("global_v2", "app_ver", versionName);
                            SenderRegistry.getInstance().settings.previousAppVersion=previousVersion;
                            AppEnv.executeCallback(new ContextRunnable(appContext));
                        } else {
                            AnalyticsLog.logDebug();
                        }
                        // Set only on the first-time path, after the setup above has finished.
                        ContextHolder.appContext=core.context;
                    }

                    InstanceManager instanceManager=InstanceManager.getInstance();
                    // putIfAbsent returns the tracker already stored under the tag, or null when
                    // newTracker was inserted; either way the stored tracker's config is
                    // registered with the senders and tracker ends up as the stored instance.
                    tracker=(HiTracker) instanceManager.instances.putIfAbsent("honorid", newTracker);
                    InstanceConfig instanceConfig=((HiTracker) instanceManager.instances.get("honorid")).config;
                    SenderRegistry.senders.put("honorid", instanceConfig);
                    if (tracker == null) {
                        tracker=newTracker;
                    }
                } else {
                    AnalyticsLog.logError();
                }
            } else {
                AnalyticsLog.logError();
            }
        } else {
            AnalyticsLog.logError();
        }

        // Brand and app ids are applied whenever a tracker was obtained.
        if (tracker == null) {
            return;
        }
        // The brand, manufacturer, account, app brand and app id values are fixed literals,
        // applied each time initialize obtains a tracker, including a reused one.
        this.reporter=tracker;
        tracker.setHansetBrandId("HONOR");
        this.reporter.setHandsetManufacturer("HONOR");
        this.reporter.setAccountBrandId("1");
        this.reporter.setAppBrandId("2");
        this.reporter.setAppid("com.hihonor.id");
    }

    /**
     * Triggers a report of type 1 after logging the call; does nothing before initialize has set
     * reporter.
     */
    public final void reportMainTen() {
        if (this.reporter != null) {
            logging.LogUtil.log("Tracker",
                    "sendMainTenReport():",
                    true);
            this.reporter.onReport(1);
        }
    }

        /**
         * Reads versionName and versionCode of the calling package and logs them between separator
         * lines; the defaults "" and "0" are used when the package manager, the package info or
         * the package lookup fails. For version "2.3" with code 15 the middle line reads "======
         * HnID-2.3 (15) " followed by the closing equals signs. The name, possibly empty, is also
         * stored in appVersion.
         */
        public final void logAppVersion(Context context) {
            StringBuilder sb = MessageBuilder.join("\n",
                    "============================================================",
                    "\n");
            String[] strArr = new String[2];
            strArr[0] = "";
            strArr[1] = "0";
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                logging.LogUtil.logWarn("PackageUtils",
                        "Failed to get instance of PackageManager.");
            } else {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                            0);
                    if (packageInfo != null) {
                        String str = packageInfo.versionName;
                        // A null versionName becomes empty, so appVersion and the banner never
                        // contain "null".
                        if (str == null) {
                            str = "";
                        }
                        strArr[0] = str;
                        strArr[1] = String.valueOf(packageInfo.versionCode);
                    } else {
                        logging.LogUtil.logWarn("PackageUtils",
                                "An error occurred while read Package-Info(versionName and versionCode).");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    logging.LogUtil.logWarn("PackageUtils",
                            MessageBuilder.newBuilder(
                                    "An error occurred while read Package-Info(versionName and versionCode).").append(
                                    e.getMessage()).toString());
                }
            }
            this.appVersion = strArr[0];
            sb.append(MessageBuilder.newBuilder("====== HnID-").append(this.appVersion).append(" (")
                    .append(strArr[1])
                    .append(") ============================")
                    .toString());
            sb.append("\n");
            sb.append("============================================================");
            logging.LogUtil.log("Tracker",
                    sb.toString(),
                    true);
        }
}
