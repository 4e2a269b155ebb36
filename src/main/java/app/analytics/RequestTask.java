/*
 * Task that sends records grouped by log type. For each map entry it builds one sender with the
 * shared app id, tag, headers and deferred flag, then sends that type's records, one type after
 * another on the running thread.
 */
package app.analytics;

import app.common.AppEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RequestTask implements Task {
	public Map eventsByType;

	public String appId = null;
	public String tag = null;
	public Map headers = null;
	public boolean deferred = false;

	public RequestTask(Map events_, String appId_, String tag_, HashMap headers_, boolean isDeferred) {
		this.eventsByType = events_;
		this.appId = appId_;
		this.tag = tag_;
		this.headers = headers_;
		this.deferred = isDeferred;
	}

	@Override
	public final void run() {
		AnalyticsLog.logDebug();
		CacheRecord[] records;
		for (Map.Entry entry : (Set<Map.Entry>) eventsByType.entrySet()) {
			// Each value must be a List of CacheRecord. An empty map sends nothing.
			records = new CacheRecord[((List) entry.getValue()).size()];
			ReportSender sender = new ReportSender(AppEnv.getAppContext(), appId,
					(CacheRecord[]) ((List) entry.getValue()).toArray(records), tag, "", headers, deferred);
			sender.send();
		}
	}
}
