/*
 * Wraps storage, account, nearby-intent and QR-scan calls so that none of them throws to the
 * caller. Each call runs inside a try that turns any Throwable into a kotlin Result failure, logs
 * it under the AssistRepository tag, and then returns a fallback. getWifiConfig and
 * parseNearbyInfo fall back to null, hasHonorIdLogin falls back to false, and scanQrcode hands
 * back the Result object itself. The injected collaborators are held in final fields; channel is
 * the only mutable field and is not set here.
 */
package assist;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import account.AccountDomain;
import account.domain.AccountDomainImpl;
import androidx.activity.result.ActivityResultLauncher;
import app.helpers.ActivityBatch;
import app.result.ResultKt;
import javax.inject.Provider;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import link.DeviceEventSource;
import link.NearbyInfo;
import login.LoginHelper;
import metrics.Metrics;
import qrcode.QrcodeDomain;
import sydato.DeviceEventHub;
import util.MmkvStore;
import app.wifi.model.WifiConfig;

public final class AssistRepository {
    public AssistChannel channel;
    public final Context context;
    public final Provider client;
    public final AccountDomain accountManager;
    public final DeviceEventSource nearbyParser;
    public final QrcodeDomain scanner;

    public AssistRepository(Context context, Provider switchingProvider, AccountDomain accountManager, DeviceEventSource nearbyParser, QrcodeDomain scanSource) {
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
            createFailure = kotlin.ResultKt.createFailure(th);
        }
        Throwable exceptionOrNull = ResultKt.exceptionOrNull(createFailure);
        // On failure, before logging, the code checks whether the active network uses the Wi-Fi
        // transport (constant 1), and only then counts the failure in metrics. With no active
        // network the capabilities are null and nothing is counted.
        if (exceptionOrNull != null) {
            Context context2 = this.context;
            Intrinsics.checkNotNullParameter(context2, "context");
            ConnectivityManager connectivityManager = context2.getSystemService(ConnectivityManager.class);
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = activeNetwork != null ? connectivityManager.getNetworkCapabilities(activeNetwork) : null;
            if (networkCapabilities != null ? networkCapabilities.hasTransport(1) : false) {
                Metrics.INSTANCE.reportCount(907800003, 1);
            }
            ActivityBatch.error("AssistRepository", "getWifiConfig fail", exceptionOrNull);
            // Clearing the failure object makes the cast below yield null instead of throwing
            // ClassCastException on the Result failure.
            createFailure = null;
        }
        return (WifiConfig) createFailure;
    }

    public final boolean hasHonorIdLogin() {
        Object createFailure;
        try {
            // The cast assumes the injected AccountDomain is AccountDomainImpl; any other
            // implementation throws ClassCastException, which the catch turns into a false result.
            AccountDomainImpl accountDomainImpl = (AccountDomainImpl) this.accountManager;
            ActivityBatch.info("AccountDomainImpl", "hasAlreadyLogin");
            createFailure = LoginHelper.isLogin(accountDomainImpl.accountApi, null);
        } catch (Throwable th) {
            createFailure = kotlin.ResultKt.createFailure(th);
        }
        Throwable exceptionOrNull = ResultKt.exceptionOrNull(createFailure);
        if (exceptionOrNull != null) {
            ActivityBatch.error("AssistRepository", "hasHonorIdLogin fail", exceptionOrNull);
            createFailure = Boolean.FALSE;
        }
        // At this point createFailure is either the Boolean from LoginHelper or the FALSE
        // fallback, so the unboxing never meets a failure object.
        boolean booleanValue = ((Boolean) createFailure).booleanValue();
        ActivityBatch.info("AssistRepository", "hasHonorIdLogin: " + booleanValue);
        return booleanValue;
    }

    public final NearbyInfo parseNearbyInfo(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Object obj = null;
        Object obj2;
        try {
            NearbyInfo parseNearbyInfo = ((DeviceEventHub) this.nearbyParser).parseDeviceEvent(intent);
            obj2 = parseNearbyInfo;
            if (parseNearbyInfo != null) {
                ActivityBatch.info("AssistRepository", "from device: " + parseNearbyInfo.deviceName + ", " + parseNearbyInfo.nearbyAction);
                // Only DEVICE_APPEAR events are passed on. An info with any other action is
                // logged, but the method returns null, as it does for a null parse result.
                if (!Intrinsics.areEqual(parseNearbyInfo.nearbyAction, "DEVICE_APPEAR")) {
                    obj2 = null;
                }
            } else {
                obj2 = null;
            }
        } catch (Throwable th) {
            obj2 = kotlin.ResultKt.createFailure(th);
        }
        Throwable exceptionOrNull = ResultKt.exceptionOrNull(obj2);
        if (exceptionOrNull == null) {
            obj = obj2;
        } else {
            ActivityBatch.error("AssistRepository", "parseNearbyInfo fail", exceptionOrNull);
        }
        return (NearbyInfo) obj;
    }

    /**
     * Returns Unit.INSTANCE on success and the Result failure object otherwise, so callers must
     * unwrap it with the Result helpers rather than cast it.
     */
    public final Object scanQrcode(ActivityResultLauncher launcher) {
        Object createFailure;
        try {
            this.scanner.startScan(launcher);
            createFailure = Unit.INSTANCE;
        } catch (Throwable th) {
            createFailure = kotlin.ResultKt.createFailure(th);
        }
        Throwable exceptionOrNull = ResultKt.exceptionOrNull(createFailure);
        if (exceptionOrNull != null) {
            ActivityBatch.error("AssistRepository", "scanQrcode fail", exceptionOrNull);
        }
        return createFailure;
    }
}
