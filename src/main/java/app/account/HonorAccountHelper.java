/*
 * Checks whether account operations can run on this device and loads the locally stored account
 * for callers. checkAccountAvailable runs a fixed chain of gates: a context, any connected
 * network, the account app installed, feature support read from that app's content provider, and
 * no existing login. It returns the first failing AuthError, or null when every gate passes.
 * loadAccounts fills the shared in-memory cache from accounts.xml in the app files directory when
 * the cache is empty, then wraps the cached account in a one-entry LoginUserInfo array.
 * indexOfAccount searches such entries by userId through the HonorAccountHelper each entry holds.
 */
package app.account;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.hihonor.cooperatedconfig.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.logging.Logger;
import app.helpers.MessageBuilder;
import cache.AccountMemCache;
import login.LoginHelper;
import store.AccountFileStore;
import model.AccountInfo;
import model.LoginUserInfo;
import auth.AuthError;

/*
 * @doc 当前类用于解析本端帐号信息
 */
public final class HonorAccountHelper {
    public static Object lock = new Object();
    /**
     * Account data wrapped by this helper; loadAccounts replaces it with the cached account and
     * indexOfAccount compares its userId.
     */
    public AccountInfo account = new AccountInfo();

    static {
        new HashMap<>();
    }

    /**
     * Returns the index of the first batch whose account userId matches ignoring case, or -1 for
     * an empty userId, an empty array or no match. Entries with a null helper get an empty helper
     * assigned as a side effect.
     */
    public static int indexOfAccount(LoginUserInfo[] batches, String userId) {
        // TextUtils.isEmpty also treats a null userId as empty, so null and "" both return -1
        // before the array is scanned.
        if (!TextUtils.isEmpty(userId) && batches.length > 0) {
            for (int i = 0; i < batches.length; i++) {
                LoginUserInfo batch = batches[i];
                // Assumes every non-null helper in the array is a HonorAccountHelper, as
                // loadAccounts builds them.
                HonorAccountHelper honorAccountHelper = (HonorAccountHelper) batch.helper;
                // Filling in an empty helper gives the comparison an account to read and leaves
                // the entry with a helper for later callers.
                if (honorAccountHelper == null) {
                    honorAccountHelper = new HonorAccountHelper();
                    batch.helper = honorAccountHelper;
                }
                // Case-insensitive, so "AbC" matches a stored "abc"; the loop returns on the first
                // hit, so with duplicate userIds the lowest index wins.
                if (userId.equalsIgnoreCase(honorAccountHelper.account.userId)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public static AuthError checkAccountAvailable(Context context, String apiName) {
        if (null == context) {
            Logger.info("CloudAccountImpl", apiName + " context is null", true);
            return new AuthError(12, "context is null");
        }
        // Logger is initialised under the class lock, so concurrent callers do not run its setup
        // at the same time.
        synchronized (HonorAccountHelper.class) {
            Logger.init(context);
        }
        boolean connected = false;
        try {
            Logger.info("SystemUtil", "enter networkIsAvaiable", true);
            // Any exception in this lookup or the scan lands in the catch below with connected
            // still false, so a failure is reported the same way as having no network.
            Object systemService = context.getSystemService("connectivity");
            if (systemService == null) {
                Logger.info("SystemUtil", "connectivity is null,so networkIsAvaiable is unaviable", true);
            } else {
                NetworkInfo[] allNetworkInfo = ((ConnectivityManager) systemService).getAllNetworkInfo();
                if (allNetworkInfo == null || allNetworkInfo.length == 0) {
                    Logger.info("SystemUtil", "NetworkInfo is null,so networkIsAvaiable is unaviable", true);
                } else {
                    for (int i = 0; i < allNetworkInfo.length; i++) {
                        // A single CONNECTED entry is enough; null entries in the array are
                        // skipped.
                        if (allNetworkInfo[i] != null && allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
                    if (!connected) {
                        Logger.info("SystemUtil", "NetworkInfo  state is unaviable", true);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("SystemUtil", e.getMessage());
            Logger.info("SystemUtil", "NetworkInfo  state is unaviable", true);
        }
        if (!connected) {
            // The message is read from resources through the given context, so it follows that
            // context's locale.
            AuthError authError = new AuthError(5, context.getString(R.string.CS_no_network_content));
            Logger.info("CloudAccountImpl", apiName + " have no network", true);
            return authError;
        } else if (!LoginHelper.isAccountAppInstalled(context)) {
            Logger.info("CloudAccountImpl", apiName + " :honor id is not exit", true);
            return new AuthError(34, "honor id is not exit");
        } else {
            synchronized (HonorAccountHelper.class) {
                Logger.init(context);
            }
            // The feature check runs only after the install check passes, and a failure here is
            // returned before the login check.
            AuthError check = checkAuthVerionCompatable(context, apiName);
            if (check != null) {
                return check;
            }
            // Only getTemporaryServiceToken skips this check; every other apiName fails with code
            // 70 when a login already exists.
            if (!TextUtils.equals("getTemporaryServiceToken", apiName)) {
                boolean loggedIn = LoginHelper.isLogin(context, "getPreLoginCode");
                if (loggedIn) {
                    Logger.info("CloudAccountImpl", apiName + " honor id has logged in", true);
                    return new AuthError(70, "honor id has login");
                }
            }
            return null;
        }
    }

    private static AuthError checkAuthVerionCompatable(Context context, String apiName) {
        // If the feature name is empty, i stays 1, which is not 6, so the method reports code 35
        // without querying the provider.
        String feature = LoginHelper.featureName(5);
        int i = 1;
        if (!TextUtils.isEmpty(feature)) {
            i = isSupportFeature(context, feature);
        }
        // Only result code 6 means the installed account app supports the feature
        if (i != 6) {
            Logger.error("CloudAccountImpl", apiName + " HonorAccount's version is low");
            return new AuthError(35, "HonorAccount's version is low");
        }
        return null;
    }

    private static int isSupportFeature(Context context, String feature) {
        if (!LoginHelper.isAccountAppInstalled(context)) {
            Logger.info("APKCloudAccountImpl", "honor id is not exit", true);
            // Result codes in this method: 2 not installed, 4 null cursor, 5 empty cursor or any
            // exception, 1 column missing, 3 column value other than 1, and 6 value equal to 1.
            return 2;
        }
        int i = 5;
        Cursor query = null;
        ContentResolver contentResolver = context.getContentResolver();
        Uri parse = Uri.parse("content://com.hihonor.id.api.provider/apk_feature");
        String[] projection = {feature};
        try {
            query = contentResolver.query(parse, projection, null, null, null);
            // Computed before moveToFirst so the else branch can tell a null cursor (4) from a
            // cursor with no rows (5).
            int noRowResult = query == null ? 4 : 5;
            if (query != null && query.moveToFirst()) {
                int columnIndex = query.getColumnIndex(feature);
                if (-1 == columnIndex) {
                    Logger.info("APKCloudAccountImpl", "getColumnIndex = -1", true);
                    // This early return still runs the finally block that closes the cursor, but
                    // it skips the result log below.
                    return 1;
                }
                // getInt runs before the assignment, so if it throws, i keeps its initial 5.
                i = 1 == query.getInt(columnIndex) ? 6 : 3;
            } else {
                i = noRowResult;
            }
        } catch (RuntimeException e) {
            // Neither catch changes i, so any exception thrown here yields 5.
            Logger.error("APKCloudAccountImpl", "isSupportFeature error : RuntimeException");
        } catch (Exception e) {
            Logger.error("APKCloudAccountImpl", "isSupportFeature error : Exception");
        } finally {
            if (query != null) {
                query.close();
            }
        }
        Logger.info("APKCloudAccountImpl",
                MessageBuilder.newBuilder("isSupportFeature result : ").append(LoginHelper.codeName(i)).toString(), true);
        return i;
    }

    public static LoginUserInfo[] loadAccounts(Context context) {
        if (context == null) {
            Logger.info("CloudAccountImpl", "context is null", true);
            return new LoginUserInfo[0];
        }
        // The cache is read once per process state: when it already holds an account, the file
        // below is not reread.
        AccountMemCache memCache = AccountMemCache.getInstance(context);
        if (memCache.account == null) {
            Logger.info("HnIDMemCache", "initHnAccountMemCache", true);
            AccountFileStore.getInstance(memCache.context);
            Context context2 = memCache.context;
            Logger.info("SDKAccountManager", "MemCache has no account,parse from file", true);
            ArrayList arrayList;
            FileInputStream fileInputStream = null;
            try {
                // Resolves the canonical files directory and appends accounts.xml; a missing file
                // gives an empty list instead of an error.
                String canonicalPath = context2.getFilesDir().getCanonicalPath();
                File file = new File(canonicalPath + "/accounts.xml");
                if (file.exists()) {
                    fileInputStream = new FileInputStream(file);
                    XmlPullParser newPullParser = Xml.newPullParser();
                    newPullParser.setInput(fileInputStream, null);
                    // Every failure in opening or parsing falls into one of the catches below and
                    // becomes an empty list, so a corrupt file looks the same as no account.
                    arrayList = AccountFileStore.readAccounts(newPullParser, context2);
                } else {
                    Logger.info("SDKAccountXmlImpl", " sdk filepath not exist", true);
                    arrayList = new ArrayList();
                }
            } catch (XmlPullParserException e) {
                Logger.error("SDKAccountXmlImpl", "XmlPullParserException read xml failed!");
                arrayList = new ArrayList();
            } catch (FileNotFoundException e) {
                Logger.error("SDKAccountXmlImpl", "FileNotFoundException read xml failed!");
                arrayList = new ArrayList();
            } catch (IOException e) {
                Logger.error("SDKAccountXmlImpl", "IOException read xml failed!");
                arrayList = new ArrayList();
            } catch (RuntimeException e) {
                Logger.error("SDKAccountXmlImpl", "RuntimeException read xml failed!");
                arrayList = new ArrayList();
            } catch (Exception e) {
                Logger.error("SDKAccountXmlImpl", "Exception read xml failed!");
                arrayList = new ArrayList();
            } finally {
                // The stream is closed whether parsing succeeded or failed; a close error is only
                // logged.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Logger.error("SDKAccountXmlImpl", "IOException  ");
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                // Only the first parsed account is used: it is passed to saveAccount and then set
                // as the cache's current account.
                AccountMemCache.getInstance(context2).saveAccount((AccountInfo) arrayList.get(0));
            }
            if (arrayList.size() > 0) {
                memCache.account = (AccountInfo) arrayList.get(0);
            } else {
                Logger.info("HnIDMemCache", "file has no account", true);
            }
        }
        AccountInfo accountInfo = memCache.account;
        if (accountInfo != null) {
            HonorAccountHelper honorAccountHelper = new HonorAccountHelper();
            honorAccountHelper.account = accountInfo;
            // The result always has at most one entry, built from the cached account with type
            // code 9.
            return new LoginUserInfo[]{new LoginUserInfo(9, honorAccountHelper)};
        }
        Logger.info("CloudAccountImpl", "honorAccount is null error", true);
        // Callers get an empty array, never null, for a null context or when neither the cache nor
        // the file yields an account.
        return new LoginUserInfo[0];
    }
}
