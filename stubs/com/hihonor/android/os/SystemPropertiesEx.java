// Stand-in for the vendor's system-properties access: on the JVM the properties are the JVM's
// system properties, so a test or a launcher sets them with System.setProperty or -D.
package com.hihonor.android.os;

public final class SystemPropertiesEx {
    private SystemPropertiesEx() {
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
