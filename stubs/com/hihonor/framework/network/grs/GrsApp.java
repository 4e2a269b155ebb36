// Stand-in for the vendor GRS SDK's app-wide facts (com.hihonor.framework.network.grs.GrsApp): the brand
// prefix of the SDK's preference files, taken from the device's Build.BRAND.
package com.hihonor.framework.network.grs;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class GrsApp {
    private static final GrsApp INSTANCE = new GrsApp();

    public static GrsApp getInstance() {
        return INSTANCE;
    }

    /** The lower-case device brand followed by the separator, or "" when the brand is unknown. */
    public String getBrand(String separator) {
        String brand = Build.BRAND;
        return TextUtils.isEmpty(brand) ? "" : brand.toLowerCase(Locale.ROOT) + separator;
    }
}
