// Stand-in for the vendor GRS SDK's request report (grsrequest.HianalyticsReportTask): it hands the total time
// and the per-request entries of one lookup to HianalyticsHelper.
package grsrequest;

import android.content.Context;

import com.hihonor.framework.common.hianalytics.HianalyticsHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public final class HianalyticsReportTask implements Runnable {
    private final long elapsed;
    private final Context context;
    private final ArrayList reportList;
    private final JSONArray reportArray;

    public HianalyticsReportTask(long elapsed, Context context, ArrayList reportList, JSONArray reportArray) {
        this.elapsed = elapsed;
        this.context = context;
        this.reportList = reportList;
        this.reportArray = reportArray;
    }

    @Override
    public void run() {
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("total_time", String.valueOf(elapsed));
        data.put("request_count", String.valueOf(reportList.size()));
        data.put("requests", reportArray.toString());
        HianalyticsHelper.getInstance().onEvent(context, "grs_request", data);
    }
}
