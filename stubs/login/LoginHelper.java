// Stand-in for the vendor account SDK's helpers about the account app on this phone (package
// com.hihonor.id), which the first commit lacks: whether it is installed, whether an account is
// signed in to it (an Android account of type ACCOUNT_TYPE), the name of the feature column its
// provider is asked for, and the names of that query's result codes. The names are this stand-in's
// own.
package login;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

public final class LoginHelper {
    public static final String ACCOUNT_APP = "com.hihonor.id";

    public static final String ACCOUNT_TYPE = "com.hihonor.id";

    private LoginHelper() {
    }

    public static boolean isAccountAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ACCOUNT_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether an account is signed in on this phone; apiName names the caller for the log. */
    public static boolean isLogin(Context context, String apiName) {
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    /** The provider column that tells whether the account app supports a feature. */
    public static String featureName(int feature) {
        return "feature_" + feature;
    }

    /** The name of a result of the feature query, for the log. */
    public static String codeName(int code) {
        switch (code) {
            case 1:
                return "no column";
            case 2:
                return "no account app";
            case 3:
                return "unsupported";
            case 4:
                return "no cursor";
            case 5:
                return "no row";
            case 6:
                return "supported";
            default:
                return String.valueOf(code);
        }
    }
}
