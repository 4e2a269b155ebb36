package app.analytics;

public final class InstanceConfig {
	/**
	 * Maintenance events
	 */
	public ReportConfig maintConfig;
	/**
	 * Operational events
	 */
	public ReportConfig operConfig;
	public ReportConfig diffPrivacyConfig;
	public ReportConfig preinsConfig;
	/**
	 * app id
	 */
	public String appId;
	public String appIdFallback;
	public String region;
	public String packageName;
	public String tag;

	/**
	 * get config by log type
	 * 
	 * @param type
	 *            log type
	 * @return {@link ReportConfig}
	 */
	public final ReportConfig getConfig(String type) {
		// Type strings must match exactly and are case-sensitive; any other value, including null,
		// logs a warning and returns null.
		if ("oper".equals(type)) {
			return operConfig;
		}
		if ("maint".equals(type)) {
			return maintConfig;
		}
		if ("diffprivacy".equals(type)) {
			return diffPrivacyConfig;
		}
		if ("preins".equals(type)) {
			return preinsConfig;
		}
		AnalyticsLog.warn("HianalyticsSDK", "HiAnalyticsInstData.getConfig(type): wrong type!");
		return null;
	}
}
