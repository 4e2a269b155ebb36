package assist;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import account.AccountManager;
import di.SwitchingProvider;
import account.domain.AccountDomainImpl;
import kotlin.Unit;
import link.NearbyInfo;
import link.NearbyParser;
import log.ActivityBatch;
import login.LoginHelper;
import metrics.Metrics;
import nearby.NearbyInfoParser;
import qrcode.QrcodeDomain;
import store.ClientStore;
import util.Checks;
import util.MmkvStore;
import wifi.WifiConfig;

/**
 * Wraps platform and account calls so that failures are logged and become null, false or a failure
 * value, instead of being thrown.
 */
public final class AssistRepository {
    public AssistChannel channel;
    public final Context context;
    public final ClientStore client;
    public final AccountManager accountManager;
    public final NearbyParser nearbyParser;
    public final QrcodeDomain scanner;

    public AssistRepository(Context context, SwitchingProvider switchingProvider, AccountManager accountManager, NearbyParser nearbyParser, QrcodeDomain scanSource) {
        this.context = context;
        this.client = switchingProvider;
        this.accountManager = accountManager;
        this.nearbyParser = nearbyParser;
        this.scanner = scanSource;
    }

    public final WifiConfig getWifiConfig() {
        Object createFailure;
        try {
            createFailure = MmkvStore.getWifiConfig(this.context);
        } catch (Throwable th) {
            createFailure = com.bumptech.glide.e_2.e(th);
        }
        // On a read failure, the count metric is reported only when the active network has
        // transport 1, the Wi-Fi transport.
        Throwable exceptionOrNull = g8.f_2.a(createFailure);
        if (exceptionOrNull != null) {
            Context context2 = this.context;
            Checks.checkNotNullParameter(context2, "context");
            ConnectivityManager connectivityManager = context2.getSystemService(ConnectivityManager.class);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = activeNetwork != null ? connectivityManager.getNetworkCapabilities(activeNetwork) : null;
            if (networkCapabilities != null ? networkCapabilities.hasTransport(1) : false) {
                Metrics.INSTANCE.reportCount(907800003, 1);
            }
            ActivityBatch.error("AssistRepository", "getWifiConfig fail", exceptionOrNull);
            // Callers get null both when nothing is stored and when the read failed.
            createFailure = null;
        }
        return (WifiConfig) createFailure;
    }

    public final boolean hasHonorIdLogin() {
        Object createFailure;
        try {
            AccountDomainImpl accountDomainImpl = (AccountDomainImpl) this.accountManager;
            ActivityBatch.info("AccountDomainImpl", "hasAlreadyLogin");
            createFailure = LoginHelper.isLogin(accountDomainImpl.accountApi, null);
        } catch (Throwable th) {
            createFailure = com.bumptech.glide.e_2.e(th);
        }
        Throwable exceptionOrNull = g8.f_2.a(createFailure);
        if (exceptionOrNull != null) {
            ActivityBatch.error("AssistRepository", "hasHonorIdLogin fail", exceptionOrNull);
            // Any failure while checking login is reported as logged out.
            createFailure = Boolean.FALSE;
        }
        boolean booleanValue = ((Boolean) createFailure).booleanValue();
        ActivityBatch.info("AssistRepository", "hasHonorIdLogin: " + booleanValue);
        return booleanValue;
    }

    public final NearbyInfo parseNearbyInfo(Intent intent) {
        Checks.checkNotNullParameter(intent, "intent");
        Object obj = null;
        Object obj2;
        try {
            NearbyInfo parseNearbyInfo = ((NearbyInfoParser) this.nearbyParser).parse(intent);
            obj2 = parseNearbyInfo;
            if (parseNearbyInfo != null) {
                ActivityBatch.info("AssistRepository", "from device: " + parseNearbyInfo.deviceName + ", " + parseNearbyInfo.nearbyAction);
                // Only DEVICE_APPEAR intents yield info; other actions and unparsable intents
                // return null.
                if (!Checks.areEqual(parseNearbyInfo.nearbyAction, "DEVICE_APPEAR")) {
                    obj2 = null;
                }
            } else {
                obj2 = null;
            }
        } catch (Throwable th) {
            obj2 = com.bumptech.glide.e_2.e(th);
        }
        Throwable exceptionOrNull = g8.f_2.a(obj2);
        if (exceptionOrNull == null) {
            obj = obj2;
        } else {
            ActivityBatch.error("AssistRepository", "parseNearbyInfo fail", exceptionOrNull);
        }
        return (NearbyInfo) obj;
    }

    public final Object scanQrcode(androidx.activity.result.d launcher) {
        Object createFailure;
        try {
            ((QrcodeDomain) this.scanner).startScan(launcher);
            createFailure = Unit.INSTANCE;
        } catch (Throwable th) {
            createFailure = com.bumptech.glide.e_2.e(th);
        }
        Throwable exceptionOrNull = g8.f_2.a(createFailure);
        if (exceptionOrNull != null) {
            ActivityBatch.error("AssistRepository", "scanQrcode fail", exceptionOrNull);
        }
        // Returns Unit or a failure value, so the caller has to check the result; the failure is
        // only logged here.
        return createFailure;
    }
}
