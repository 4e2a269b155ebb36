// Stand-in for the vendor GRS SDK's request identity (com.hihonor.framework.network.grs.GrsBaseInfo): the
// app name and the issue, registration and service countries a routing lookup is made for.
package com.hihonor.framework.network.grs;

import android.content.Context;

public final class GrsBaseInfo {
    private final String appName;
    private final String serCountry;
    private final String regCountry;
    private final String issueCountry;

    public GrsBaseInfo(String appName, String serCountry, String regCountry, String issueCountry) {
        this.appName = appName;
        this.serCountry = serCountry;
        this.regCountry = regCountry;
        this.issueCountry = issueCountry;
    }

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * The cache key of this lookup: the caller's package, then the app name when withAppName is set, then
     * the three countries when withCountries is set.
     */
    public String getGrsParasKey(boolean withAppName, boolean withCountries, Context context) {
        StringBuilder key = new StringBuilder(context.getPackageName());
        if (withAppName) {
            key.append("&appName=").append(appName);
        }
        if (withCountries) {
            key.append("&ser=").append(serCountry).append("&reg=").append(regCountry).append("&issue=").append(issueCountry);
        }
        return key.toString();
    }
}
