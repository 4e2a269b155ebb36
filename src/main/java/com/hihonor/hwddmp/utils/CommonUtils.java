/*
 * Decides whether a uid may call by looking for one fixed package among the packages of that uid.
 */
package com.hihonor.hwddmp.utils;

import android.content.Context;

/**
 * Caller checks of the device bus SDK.
 */
public final class CommonUtils {
    private static final String NEARBY_PACKAGE = "com.hihonor.nearby";

    private CommonUtils() {
    }

    /**
     * Whether a calling uid belongs to the nearby service's package (the white list).
     *
     * @param context a context for the package manager
     * @param uid the calling uid
     * @return true when one of the uid's packages is on the list
     */
    public static boolean isPackageInWhiteList(Context context, int uid) {
        // A null array, as for an unknown uid, gives false; a shared uid may list several
        // packages, and any one match is enough.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packages != null) {
            for (String pkg : packages) {
                if (NEARBY_PACKAGE.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }
}
