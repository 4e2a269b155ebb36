// Stand-in for the vendor GRS SDK's server requester (grsrequest.GrsRequester): one lookup against the 2.0 and
// 1.0 interface URLs of the configured server. A request really POSTs to its URL with HttpURLConnection.
package grsrequest;

import android.content.Context;

import com.hihonor.framework.common.Logger;
import com.hihonor.framework.network.grs.GrsBaseInfo;

import app.receiver.GrsUrlBuilder;
import grscache.SharedPrefsStore;
import timeout.RequestTimeout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GrsRequester {
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    public final Context context;
    public final GrsBaseInfo baseInfo;
    public final String v2Url;
    public final String v1Url;
    public final RequestTimeout timeout;
    /** Answers already had in this lookup, by URL. */
    public final Map<String, HttpResponse> cache = new ConcurrentHashMap<>();
    public final ArrayList<LinkedHashMap<String, String>> reportList = new ArrayList<>();
    public final JSONArray reportArray = new JSONArray();
    private final RequestConfig config;

    public GrsRequester(GrsUrlBuilder builder, RequestConfig config) {
        this.context = builder.context;
        this.baseInfo = builder.baseInfo;
        this.config = config;
        this.timeout = config.timeout;
        this.v2Url = builder.buildUrl(config.serverUrl, "v2");
        this.v1Url = builder.buildUrl(config.serverUrl, "v1");
    }

    public String getAppNameFromServer() {
        return config.appName;
    }

    /**
     * POSTs the services to look up (params when given, else the "services" entry of domainStore) to url and
     * returns the answer, or null when the server can't be reached. The caller already runs on executor.
     */
    public HttpResponse request(ExecutorService executor, String url, String params, SharedPrefsStore domainStore) {
        HttpResponse cached = cache.get(url);
        if (cached != null) {
            return cached;
        }
        String body = params != null ? params : domainStore.get("services", "");
        long start = System.currentTimeMillis();
        LinkedHashMap<String, String> report = new LinkedHashMap<>();
        report.put("url", url);
        HttpResponse response = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int millis = (timeout != null ? timeout.seconds : 10) * 1000;
            connection.setConnectTimeout(millis);
            connection.setReadTimeout(millis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readAll(in);
            String cacheControl = connection.getHeaderField("Cache-Control");
            Matcher m = cacheControl == null ? null : MAX_AGE.matcher(cacheControl);
            long maxAge = m != null && m.find() ? Long.parseLong(m.group(1)) : -1;
            connection.disconnect();
            response = new HttpResponse(url, code, text, maxAge);
            cache.put(url, response);
            report.put("code", String.valueOf(code));
        } catch (IOException e) {
            Logger.w("GrsRequester", "request to " + url + " failed", e);
            report.put("code", "-1");
            report.put("error", e.getClass().getSimpleName());
        }
        report.put("time", String.valueOf(System.currentTimeMillis() - start));
        reportList.add(report);
        reportArray.put(new JSONObject(report));
        return response;
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
