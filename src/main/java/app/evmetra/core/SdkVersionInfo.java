/*
 * Holds an event name and a parameter map that starts with fixed package-name and SDK-version
 * entries, in that order.
 */
package app.evmetra.core;

import java.util.LinkedHashMap;

public final class SdkVersionInfo {
    public String name;
    public LinkedHashMap params;

    public SdkVersionInfo() {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        this.params = linkedHashMap;

        linkedHashMap.put("packagename", "com.hihonor.id");
        this.params.put("versionname", "SDK 8.1.0.305");
    }
}
