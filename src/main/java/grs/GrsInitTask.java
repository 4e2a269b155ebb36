/*
 * Runs initialization and server requests as a Callable in three modes picked by an int. Mode 0
 * (call) builds the manager's prefs stores, caches and API manager, maps the base info's countries
 * to route groups, and merges and stores the service list. It also drops stored entries older than
 * seven days and loads this key's cached URLs, requesting a refresh when they are new or expired.
 * Mode 1 (fetch) sends the version 2 request, retries on the version 1 URL after a 401 or 404, and
 * queues an analytics report. Any other mode submits a mode 1 task to an executor and waits for it
 * with a timeout.
 */
package grs;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.hianalytics.HianalyticsHelper;
import com.hihonor.framework.network.grs.GrsApiManager;
import com.hihonor.framework.network.grs.GrsApp;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import grscache.GrsUrlCache;
import grscache.SharedPrefsStore;
import grsconfig.GrsConfigLoader;
import grsconfig.GrsRouteConfig;
import grsrequest.GrsClientHolder;
import grsrequest.GrsRequester;
import grsrequest.HianalyticsReportTask;
import grsrequest.HttpResponse;
import grsroute.CountryRoute;
import app.receiver.GrsUrlBuilder;
import grsutil.Checks;
import timeout.RequestTimeout;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The four untyped fields change meaning with mode, so every read casts them to the type that mode
 * expects.
 */
public final class GrsInitTask implements Callable {
    /**
     * GrsManager in mode 0, GrsRequester in mode 1, GrsClientHolder in any other mode.
     */
    public final Object owner;
    /**
     * Context in mode 0, ExecutorService in mode 1, GrsUrlBuilder in any other mode.
     */
    public final Object context;
    /**
     * GrsBaseInfo in mode 0, otherwise the SharedPrefsStore handed to the request.
     */
    public final Object config;
    /**
     * The caller's Context in mode 0, otherwise the request parameter string.
     */
    public final Object extra;
    public final int mode;

    /**
     * Always builds a mode 0 task, so call runs the initialization branch.
     */
    public GrsInitTask(GrsManager manager, Context context, GrsBaseInfo baseInfo, Context callerContext) {
        this.mode = 0;
        owner = manager;
        this.context = context;
        config = baseInfo;
        extra = callerContext;
    }

    /**
     * Mode is taken as passed: 1 runs the request directly, any other nonzero value runs the timed
     * wrapper.
     */
    public GrsInitTask(Object owner, Object context, String param, SharedPrefsStore srcSharedPrefsStore, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.context = context;
        this.extra = param;
        this.config = srcSharedPrefsStore;
    }

    public final HttpResponse fetch() {
        if (mode == 1) {
            long startTime = SystemClock.elapsedRealtime();
            GrsRequester requester = (GrsRequester) owner;
            ExecutorService executor = (ExecutorService) context;
            String params = (String) extra;
            SharedPrefsStore domainStore = (SharedPrefsStore) config;
            HttpResponse httpResponse = requester.request(executor, requester.v2Url, params, domainStore);
            // A null response counts as code 0, so it returns null without trying the version 1
            // URL.
            int statusCode = httpResponse == null ? 0 : httpResponse.code;
            Logger.v("e", "use 2.0 interface return http's code is：{%s}", new Object[]{statusCode});
            if (statusCode == 404 || statusCode == 401) {
                // The version 1 retry needs an app name from the server or from the base info;
                // with both empty the method returns null and sends no report.
                if (TextUtils.isEmpty(requester.getAppNameFromServer()) && TextUtils.isEmpty(requester.baseInfo.getAppName())) {
                    Logger.i("e", "request grs server use 1.0 API must set appName,please check.");
                    return null;
                }
                // The requester's cache is emptied before the second request goes out.
                requester.cache.clear();
                Logger.i("e", "this env has not deploy new interface,so use old interface.");
                httpResponse = requester.request(executor, requester.v1Url, params, domainStore);
            }
            // Elapsed time covers both attempts when the fallback ran.
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // Copies the report list into a new list for the background report task; the JSON
            // array is passed as is.
            ArrayList reportList = new ArrayList<>(requester.reportList);
            JSONArray reportArray = requester.reportArray;
            Context reportContext = requester.context;
            // Reports only with a context, at least one entry, and reporting enabled for that
            // context.
            if (reportContext != null && reportList.size() > 0 && HianalyticsHelper.getInstance().isEnableReportNoSeed(reportContext)) {
                HianalyticsHelper.getInstance().getReportExecutor().submit(new HianalyticsReportTask(elapsed, reportContext, reportList, reportArray));
            }
            return httpResponse;
        } else {
            // Each call builds a new requester from the URL builder and the holder's request
            // config.
            GrsRequester requester = new GrsRequester((GrsUrlBuilder) context, ((GrsClientHolder) owner).requestConfig);
            ExecutorService executor = ((GrsClientHolder) owner).executor;
            String params = (String) extra;
            SharedPrefsStore domainStore = (SharedPrefsStore) config;
            // With either endpoint URL missing, nothing is submitted.
            if (requester.v1Url == null || requester.v2Url == null) {
                return null;
            }
            try {
                RequestTimeout timeout = requester.timeout;
                // Defaults to 10 seconds when the requester has no timeout.
                int waitTimeout = timeout != null ? timeout.seconds : 10;
                // The real request runs as a mode 1 task on the holder's executor; this thread
                // only waits for it.
                Future<HttpResponse> f = executor.submit(new GrsInitTask(requester, executor, params, domainStore, 1));
                // On timeout the future is not cancelled, so the request may keep running while
                // null is returned.
                return f.get(waitTimeout, TimeUnit.SECONDS);
            } catch (CancellationException e1) {
                Logger.i("e", "{submitExcutorTaskWithTimeout} the computation was cancelled");
                return null;
            } catch (ExecutionException e2) {
                Exception e = e2;
                Logger.w("e", "{submitExcutorTaskWithTimeout} the computation threw an ExecutionException", e);
                return null;
            } catch (InterruptedException e3) {
                Exception e = e3;
                Logger.w("e", "{submitExcutorTaskWithTimeout} the current thread was interrupted while waiting", e);
                return null;
            } catch (TimeoutException e4) {
                Logger.w("e", "{submitExcutorTaskWithTimeout} the wait timed out");
                return null;
            } catch (Exception e5) {
                Exception e = e5;
                Logger.w("e", "{submitExcutorTaskWithTimeout} catch Exception", e);
                return null;
            }
        }
    }

    @Override
    public final Object call() throws JSONException {
        // Order matters: the URL cache and API manager are built from the holder and prefs stores
        // set just above, so those must exist first.
        if (this.mode == 0) {
            ((GrsManager) this.owner).clientHolder = new GrsClientHolder();
            ((GrsManager) this.owner).confPrefs = new SharedPrefsStore((Context) this.context, GrsApp.getInstance().getBrand("_") + "share_pre_grs_conf_");
            ((GrsManager) this.owner).servicesPrefs = new SharedPrefsStore((Context) this.context, GrsApp.getInstance().getBrand("_") + "share_pre_grs_services_");
            GrsManager manager = ((GrsManager) this.owner);
            manager.urlCache = new GrsUrlCache(manager.confPrefs, manager.servicesPrefs, manager.clientHolder);
            GrsManager manager1 = ((GrsManager) this.owner);
            manager1.apiManager = new GrsApiManager(manager1.baseInfo, manager1.urlCache, manager1.clientHolder, manager1.servicesPrefs);
            GrsConfigLoader configLoader = new GrsConfigLoader((Context) this.context, (GrsBaseInfo) this.config);
            GrsBaseInfo baseInfo = (GrsBaseInfo) this.config;
            GrsRouteConfig routeConfig = configLoader.routeConfig;
            // A fixed entry for the no-route case is added before any country mapping.
            routeConfig.countryGroupMap.put("no_route_country", "no-country");
            ArrayList routes = routeConfig.countryRoutes;
            // With no routes, the map keeps only that fixed entry.
            if (routes != null && !routes.isEmpty()) {
                // map each country of the base info to the route group that lists it
                for (CountryRoute route : (ArrayList<CountryRoute>) routeConfig.countryRoutes) {
                    if (route.countries.contains(baseInfo.getIssueCountry())) {
                        routeConfig.countryGroupMap.put(baseInfo.getIssueCountry(), route.groupId);
                    }
                    if (route.countries.contains(baseInfo.getRegCountry())) {
                        routeConfig.countryGroupMap.put(baseInfo.getRegCountry(), route.groupId);
                    }
                    if (route.countries.contains(baseInfo.getSerCountry())) {
                        routeConfig.countryGroupMap.put(baseInfo.getSerCountry(), route.groupId);
                    }
                }
                // Routes are cleared once mapped, so later readers of countryRoutes see null.
                routeConfig.countryRoutes = null;
            }
            GrsUrlBuilder urlBuilder = new GrsUrlBuilder((Context) this.context, (GrsBaseInfo) this.config);
            String builtUrl = urlBuilder.build();
            Logger.v("c", "scan serviceSet is:" + builtUrl);
            // An absent services entry reads as an empty string before the merge.
            String currentServices = ((GrsManager) this.owner).servicesPrefs.get("services", "");
            String postList = GrsUrlBuilder.mergeServices(currentServices, builtUrl);
            // An empty merge leaves the stored list unchanged and starts no request.
            if (!TextUtils.isEmpty(postList)) {
                ((GrsManager) this.owner).servicesPrefs.put("services", postList);
                Logger.v("c", "postList is:" + postList + " currentServices:" + currentServices);
                // A changed list evicts this base info's entry from the holder's request cache
                // under its lock, then asks for a new request; that request's builder uses the
                // caller's Context (extra), not the init Context.
                if (!postList.equals(currentServices)) {
                    String cacheKey = ((GrsManager) this.owner).baseInfo.getGrsParasKey(false, true, (Context) this.context);
                    GrsClientHolder clientHolder = ((GrsManager) this.owner).clientHolder;
                    synchronized (clientHolder.lock) {
                        clientHolder.requestCache.remove(cacheKey);
                    }
                    ((GrsManager) this.owner).clientHolder.request(new GrsUrlBuilder((Context) this.extra, (GrsBaseInfo) this.config), null, null, ((GrsManager) this.owner).servicesPrefs);
                }
            }
            Map<String, ?> map = ((GrsManager) this.owner).confPrefs.prefs.getAll();
            if (map == null || map.isEmpty()) {
                Logger.v("c", "sp's content is empty.");
            } else {
                // drop cached entries whose timestamp is older than seven days
                for (String key : map.keySet()) {
                    if (key.endsWith("time")) {
                        String val = ((GrsManager) this.owner).confPrefs.get(key, "");
                        // A value that is empty, not all digits or too large to parse stays 0,
                        // which is always more than seven days ago, so the entry is removed.
                        long expiredTime = 0L;
                        if (!TextUtils.isEmpty(val) && val.matches("\\d+")) {
                            try {
                                expiredTime = Long.parseLong(val);
                            } catch (NumberFormatException badVal) {
                                Logger.w("c", "convert expire time from String to Long catch NumberFormatException.", badVal);
                            }
                        }
                        // 604800000 ms is 7 × 24 × 3600 × 1000.
                        if (System.currentTimeMillis() - expiredTime > 604800000) {
                            Logger.i("c", "init interface auto clear some invalid sp's data.");
                            // Strips the four-character "time" suffix to get the data key, so
                            // "abctime" removes both "abc" and "abctime".
                            String cacheKey = key.substring(0, key.length() - 4);
                            ((GrsManager) this.owner).confPrefs.prefs.remove(cacheKey);
                            ((GrsManager) this.owner).confPrefs.prefs.remove(key);
                        }
                    }
                }
            }
            GrsUrlCache cache = ((GrsManager) this.owner).urlCache;
            String grsParasKey = ((GrsBaseInfo) this.config).getGrsParasKey(false, true, (Context) this.context);
            // Cached URLs and their save time are read under the same key, the time defaulting to
            // "0".
            String servicesUrls = cache.store.get(grsParasKey, "");
            String servicesTime = cache.store.get(grsParasKey + "time", "0");

            // A non-numeric or unparsable time stays 0, so the entry below counts as expired.
            long parsedTime = 0L;
            if (!TextUtils.isEmpty(servicesTime) && servicesTime.matches("\\d+")) {
                try {
                    parsedTime = Long.parseLong(servicesTime);
                } catch (NumberFormatException badTime) {
                    Logger.w("a", "convert urlParamKey from String to Long catch NumberFormatException.", badTime);
                }
            }

            // Loads the stored URLs and time into the cache's in-memory maps for this key.
            cache.urls.put(grsParasKey, GrsApiManager.getServicesUrlsMap(servicesUrls));
            cache.times.put(grsParasKey, parsedTime);
            // An expired or never-saved entry triggers a refresh request through the cache's
            // requester and services store.
            if (Checks.isExpired((Long) cache.times.get(grsParasKey))) {
                GrsUrlBuilder grsAppBuilder = new GrsUrlBuilder((Context) this.context, (GrsBaseInfo) this.config);
                cache.requester.request(grsAppBuilder, null, null, cache.servicesStore);
            }
            ((GrsManager) this.owner).initialized = true;
            // The initialized flag is set only when every step above completes; an exception
            // earlier leaves it unset.
            return Boolean.TRUE;
        } else {
            return fetch();
        }
    }

}
