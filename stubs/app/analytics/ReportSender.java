// Stand-in for the vendor analytics SDK's ReportSender, which the first commit lacks:
// written from its callers, doing its work in the JVM.
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;

/**
 * Sends one batch of records of one report type for a tag, on the SDK's backup executor. The
 * body is a JSON object with a header (app id, tag, type, request id, the given headers and the
 * common JSON when set) and the events. A batch the server does not take with status 200 is put
 * back in the "cached_v2_1" store for the next report.
 */
public final class ReportSender implements Task {
    public final Context context;
    public final String tag;
    public final CacheRecord[] records;
    public final String appId;
    public final String commonJson;
    public final Map headers;
    public final boolean useMmkv;

    public ReportSender(Context context, String tag, CacheRecord[] records, String appId, String commonJson,
                        Map headers, boolean useMmkv) {
        this.context = context;
        this.tag = tag;
        this.records = records;
        this.appId = appId;
        this.commonJson = commonJson;
        this.headers = headers;
        this.useMmkv = useMmkv;
    }

    /**
     * Queues the send on the backup executor, behind the report that is running there, so that
     * the report's clean-up of the stores comes before any batch is put back.
     */
    public void send() {
        try {
            ExecutorHolder.backupInstance.executor.execute(this);
        } catch (RejectedExecutionException e) {
            AnalyticsLog.reportException();
        }
    }

    @Override
    public void run() {
        if (records == null || records.length == 0) {
            return;
        }
        String type = records[0].type;
        // A tag given in its "tag-type" store form is reported under the plain tag.
        String senderTag = tag.endsWith("-" + type) ? tag.substring(0, tag.length() - type.length() - 1) : tag;
        String requestId = UUID.randomUUID().toString().replace("-", "");
        boolean sent = false;
        try {
            byte[] body = buildBody(senderTag, type, requestId).getBytes(StandardCharsets.UTF_8);
            sent = MiscHelper.postEvents(body, type, senderTag, requestId);
        } catch (JSONException e) {
            AnalyticsLog.reportJsonFailure();
        }
        if (!sent) {
            EventLoader.append("cached_v2_1", EventLoader.storeKey(senderTag, type), records, useMmkv);
        }
    }

    private String buildBody(String senderTag, String type, String requestId) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("appid", appId);
        header.put("servicetag", senderTag);
        header.put("type", type);
        header.put("requestid", requestId);
        if (headers != null) {
            for (Object key : headers.keySet()) {
                header.put(String.valueOf(key), headers.get(key));
            }
        }
        if (!TextUtils.isEmpty(commonJson)) {
            header.put("common", new JSONObject(commonJson));
        }
        JSONArray events = new JSONArray();
        for (CacheRecord record : records) {
            events.put(record.toJson());
        }
        return new JSONObject().put("header", header).put("events", events).toString();
    }
}
