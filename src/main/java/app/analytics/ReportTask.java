/*
 * Runs one analytics report pass. It first decides, from the stored flash-key time and the tag and
 * type fields, whether to report every stored tag or one tag, or to stop. It then loads records
 * from the "stat_v2_1" and "cached_v2_1" stores, through MMKV or SharedPreferences as useMmkv
 * selects, and merges the stat records into the cached ones. The merged map either goes to
 * RequestManager, which flushes each tag registered in SenderRegistry, or one tag's lists go out
 * through ReportSender. Last, it cleans up the stores and, in flash mode, refreshes the
 * FlashManager key under that manager's lock.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.helpers.MessageBuilder;
import storage.Checks;
import storage.MmkvStore;
import app.common.AppEnv;

public final class ReportTask implements Task {
    public Context context;
    public String tag;
    public String type;
    public String appId;
    public boolean useMmkv;

    /**
     * Starts at -1 and becomes 1 only when the flash time is over 12 hours old; the key refresh at
     * the end of run() happens only when it is 1.
     */
    public int reportMode = -1;

    /**
     * tag and type choose which stored records run() reports, appId goes to the request layer and
     * useMmkv picks MMKV over SharedPreferences for every store read or cleaned.
     */
    public ReportTask(Context context, String tag, String type, String appId, boolean useMmkv) {
        this.context = context;
        this.tag = tag;
        this.type = type;
        this.appId = appId;
        this.useMmkv = useMmkv;
    }

    @Override
    public final void run() {
        boolean isActive;
        // Local copy, because the single-tag branch may rebuild it from type without touching the
        // field; every later lookup, send and cleanup uses this local value.
        String tag = this.tag;
        Context context;
        Map acc;
        String registryTag;
        HashMap gathered = null;
        HashMap hashMap;

        Checks.removeKey("stat_v2_1", "lastReportAllTime");

        // The flash time comes from analytics_key first and from Privacy_MY only when that is
        // absent. When it does come from analytics_key, that store's XML file is deleted
        // afterwards.
        long flashTime = Checks.getLong(-1L, "analytics_key", "flashKeyTime");
        if (flashTime == -1L) {
            flashTime = Checks.getLong(-1L, "Privacy_MY", "flashKeyTime");
        } else {
            Context context2 = AppEnv.getAppContext();
            // Resolves to the shared_prefs directory beside the files directory, named after the
            // file name Checks gives for analytics_key.
            File sharedPrefsDir = new File(context2.getFilesDir(), MessageBuilder.newBuilder("../shared_prefs/").append(Checks.getFileName(context2, "analytics_key")).append(".xml").toString());
            if (sharedPrefsDir.exists() && sharedPrefsDir.delete()) {
                AnalyticsLog.logDelete();
            }
        }

        // 43,200,000 ms, which fits in an int. If neither store holds a flash time, flashTime
        // stays -1 and now minus -1 is always larger, so the pass runs in flash mode.
        int cleared = 12 * 3600 * 1000; // 12 hours
        boolean doFlash = System.currentTimeMillis() - flashTime > cleared;
        // Flash mode and an empty tag and type both report every tag. A default tag, or any type
        // other than "allType", reports one tag. A non-default tag with type "allType" only logs
        // and returns.
        if (doFlash) {
            reportMode = 1;
            isActive = true;
        } else if (TextUtils.isEmpty(type) && TextUtils.isEmpty(tag)) {
            isActive = true;
        } else if ("_default_config_tag".equals(tag) || !"allType".equals(type)) {
            // This check passes only when the tag is the default, because type "allType" with a
            // non-default tag has already returned. Otherwise the key becomes joinWith(tag, "-")
            // followed by type.
            if ("_default_config_tag".equals(tag) || "allType".equals(type)) {
                isActive = false;
            } else {
                StringBuilder sb = MessageBuilder.joinWith(tag, "-");
                tag = sb.append(type).toString();
                isActive = false;
            }
        } else {
            AnalyticsLog.logDelete();
            return;
        }

        AnalyticsLog.logStart();
        System.currentTimeMillis();

        boolean useMMKV = useMmkv;
        context = this.context;

        // hashMap stays null only when the store or the context is missing; the abort check
        // further down treats null as an error.
        if (useMMKV) {
            MMKV mmkv = MmkvStore.getMmkv("stat_v2_1");
            if (mmkv != null && context != null) {
                hashMap = new HashMap();
                if (isActive) {
                    HashMap allRecords = MmkvStore.getAll(mmkv);
                    allRecords.size();
                    AnalyticsLog.logSize();
                    // Only 1 to 200 records are loaded. An empty store, or 201 or more records,
                    // leaves hashMap empty, not null.
                    if (allRecords.size() <= 200 && allRecords.size() != 0) {
                        for (Map.Entry item : (Set<Map.Entry>) allRecords.entrySet()) {
                            String aString = (String) item.getKey();
                            String bString = (String) item.getValue();
                            EventLoader.loadInto(aString, bString, context, hashMap);
                        }
                    } else {
                        AnalyticsLog.logError("HianalyticsSDK", MessageBuilder.newBuilder("readAllRecords2：The number of data obtained is too much! or No data : ").append(allRecords.size()).toString());
                    }
                } else {
                    // Single-tag mode reads just the entry stored under the possibly rebuilt tag.
                    String aString = tag;
                    String bString = MmkvStore.getString("stat_v2_1", tag);
                    EventLoader.loadInto(aString, bString, context, hashMap);
                }
            } else {
                hashMap = null;
            }
        } else {
            SharedPreferences sharedPreferences = Checks.getPreferences("stat_v2_1");
            if (sharedPreferences != null && context != null) {
                hashMap = new HashMap();
                if (isActive) {
                    HashMap allRecords = Checks.getAll(sharedPreferences);
                    allRecords.size();
                    AnalyticsLog.logSize();
                    if (allRecords.size() <= 200 && allRecords.size() != 0) {
                        for (Map.Entry item : (Set<Map.Entry>) allRecords.entrySet()) {
                            String aString = (String) item.getKey();
                            String bString = (String) item.getValue();
                            EventLoader.loadInto(aString, bString, context, hashMap);
                        }
                    } else {
                        AnalyticsLog.logError("HianalyticsSDK", MessageBuilder.newBuilder("get state data ：The number of data obtained is too much! or No data : ").append(allRecords.size()).toString());
                    }
                } else {
                    String aString = tag;
                    String bString = Checks.getString("stat_v2_1", tag);
                    EventLoader.loadInto(aString, bString, context, hashMap);
                }
            } else {
                hashMap = null;
            }
        }
        // Records whether the stat load failed, for the abort check after the cached store is
        // read.
        boolean statMapIsNull = hashMap == null;
        if (!statMapIsNull) {
            hashMap.size();
        }

        System.currentTimeMillis();
        AnalyticsLog.logEnd();

        System.currentTimeMillis();

        // Same pattern for the cached store, loaded through CachedEventLoader into gathered.
        // gathered stays null if the store or context is missing, and the same 1 to 200 limit
        // applies.
        if (useMMKV) {
            MMKV mmkv2;
            mmkv2 = MmkvStore.getMmkv("cached_v2_1");
            if (mmkv2 != null && context != null) {
                gathered = new HashMap();
                if (isActive) {
                    HashMap mmkvAll2 = MmkvStore.getAll(mmkv2);
                    if (mmkvAll2.size() <= 200 && mmkvAll2.size() != 0) {
                        for (Map.Entry entry2 : (Set<Map.Entry>) mmkvAll2.entrySet()) {
                            String key2 = (String) entry2.getKey();
                            String value2 = (String) entry2.getValue();

                            CachedEventLoader.loadInto(key2, value2, context, gathered);
                        }
                    } else {
                        AnalyticsLog.logError("ActionData", "get state data ：The number of data obtained is too much! or No data");
                    }
                } else {
                    String val2 = MmkvStore.getString("cached_v2_1", tag);
                    CachedEventLoader.loadInto(tag, val2, context, gathered);
                }
            }
        } else {
            SharedPreferences sp2 = Checks.getPreferences("cached_v2_1");
            if (sp2 != null && context != null) {
                gathered = new HashMap();
                if (isActive) {
                    HashMap spAll2 = Checks.getAll(sp2);
                    if (spAll2.size() <= 200 && spAll2.size() != 0) {
                        for (Map.Entry entry2 : (Set<Map.Entry>) spAll2.entrySet()) {
                            String key2 = (String) entry2.getKey();
                            String value2 = (String) entry2.getValue();
                            CachedEventLoader.loadInto(key2, value2, context, gathered);
                        }
                    } else {
                        AnalyticsLog.logError("ActionData", "get state data ：The number of data obtained is too much! or No data");
                    }
                } else {
                    String val2 = Checks.getString("cached_v2_1", tag);
                    CachedEventLoader.loadInto(tag, val2, context, gathered);
                }
            }
        }

        if (gathered != null) {
            gathered.size();
        }
        System.currentTimeMillis();
        AnalyticsLog.logEnd();

        // A missing store or context stops the pass here, before any send or cleanup.
        if (statMapIsNull || gathered == null) {
            String convErr = "Unknown anomaly,data error!";
            AnalyticsLog.logError("HianalyticsSDK", convErr);
            return;
        }

        // Both maps are empty when the stores hold no data or exceed the 200 limit, so in those
        // cases nothing is sent or cleaned up.
        if (hashMap.size() == 0 && gathered.size() == 0) {
            String err = "Unknown anomaly,No data send!";
            AnalyticsLog.logError("HianalyticsSDK", err);
            return;
        }

        // merge the stat records into the cached records
        for (Map.Entry entry2 : (Set<Map.Entry>) hashMap.entrySet()) {
            // Each value maps an inner key to a list. A tag absent from gathered takes the stat
            // map itself, not a copy.
            registryTag = (String) entry2.getKey();

            Map gatheredItem = (Map) entry2.getValue();
            acc = (Map) gathered.get(registryTag);

            if (acc == null) {
                gathered.put(registryTag, gatheredItem);
                continue;
            }

            for (Map.Entry entry3 : (Set<Map.Entry>) gatheredItem.entrySet()) {
                String innerKey = (String) entry3.getKey();
                List innerVal = (List) entry3.getValue();

                // Same-key lists are joined by appending the stat list to the cached list in
                // place. For example, cached {k:[a]} plus stat {k:[b], m:[c]} gives {k:[a,b],
                // m:[c]}.
                List listFound = (List) acc.get(innerKey);
                if (listFound != null) {
                    listFound.addAll(innerVal);
                } else {
                    acc.put(innerKey, innerVal);
                }
                continue;
            }
        }

        // common_nc is read from the same backend as the other stores and passed to every
        // flushTagGroup call.
        if (isActive) {
            HashMap csData;
            if (useMmkv) {
                csData = MmkvStore.getAll(MmkvStore.getMmkv("common_nc"));
            } else {
                csData = Checks.getAll(Checks.getPreferences("common_nc"));
            }

            RequestManager instance = RequestManager.getInstance();
            String appId = this.appId;
            boolean useMMKV2 = useMmkv;

            // The merged map, appId and the storage flag are set on the shared RequestManager
            // before any flush runs.
            instance.pendingRequests = gathered;
            gathered.size();
            AnalyticsLog.logSize();
            instance.activeRequests = appId;
            instance.paused = useMMKV2;

            SenderRegistry.getInstance();
            Iterator iter = ((AbstractMap) SenderRegistry.senders).keySet().iterator();

            // Only tags whose keys are in SenderRegistry.senders are flushed here. Merged tags
            // without a registered sender are not flushed by this loop.
            while (iter.hasNext()) {
                registryTag = (String) iter.next();
                RequestManager.getInstance().flushTagGroup(registryTag, csData);
            }
        } else {
            // Uses the local tag, so a rebuilt "tag-type" key is the one looked up. If nothing is
            // stored under it, nothing is sent, but cleanup still runs.
            Map gatheredTag = (Map) gathered.get(tag);
            if (gatheredTag != null) {
                gatheredTag.size();
                AnalyticsLog.logStart();

                for (Map.Entry entry4 : (Set<Map.Entry>) gatheredTag.entrySet()) {
                    List innerVal = (List) entry4.getValue();

                    // Null or empty lists are skipped, and each non-empty inner list is sent by
                    // its own ReportSender.
                    if (!(innerVal == null || innerVal.size() <= 0)) {
                        // Every element must be a CacheRecord, or toArray throws
                        // ArrayStoreException and the pass ends before cleanup.
                        CacheRecord[] recordArr = new CacheRecord[innerVal.size()];
                        Object innerValArr = innerVal.toArray(recordArr);

                        CacheRecord[] finalRecordArr = (CacheRecord[]) innerValArr;
                        String emptyStr = "";

                        HashMap emptyHashMap = new HashMap();
                        String accAppId = this.appId;

                        new ReportSender(this.context, tag, finalRecordArr, accAppId, emptyStr, emptyHashMap, useMmkv).send();
                        continue;
                    }
                }
            }
        }

        // Cleanup runs on both paths, with the same tag and mode that chose what was read.
        AnalyticsLog.logStart();
        if (useMmkv) {
            MmkvStore.cleanUp(tag, isActive);
        } else {
            Checks.cleanUp(tag, isActive);
        }

        // The whole check and update holds the FlashManager instance lock, so the key, its
        // timestamp and deviceId change together.
        FlashManager instance2 = FlashManager.getInstance(this.context);
        String flashDeviceId = AppEnv.getDeviceId();
        int val = this.reportMode;
        synchronized (instance2) {
            if (!TextUtils.isEmpty(flashDeviceId) && val == 1) {
                long assemblyTime = Checks.getLong(-1L, "Privacy_MY", "assemblyFlash");
                // The first flash pass only stamps assemblyFlash. Once the stamp is over
                // 31,536,000,000 ms (365 days) old, the manager is reset, restamped and given a
                // new key.
                if (assemblyTime == -1L) {
                    Checks.putLong(System.currentTimeMillis(), "Privacy_MY", "assemblyFlash");
                } else if (System.currentTimeMillis() - assemblyTime > 31536000000L) {
                    // renewed once a year
                    instance2.reset();
                    Checks.putLong(System.currentTimeMillis(), "Privacy_MY", "assemblyFlash");
                    instance2.key = instance2.generateKey();
                }
                // Whenever reportMode is 1 and a device id exists, a key derived from that id is
                // applied and the id is stored, whether or not the yearly renewal ran.
                instance2.applyKey(FlashManager.deriveKey(flashDeviceId));
                instance2.deviceId = flashDeviceId;
            }
        }
    }
}
