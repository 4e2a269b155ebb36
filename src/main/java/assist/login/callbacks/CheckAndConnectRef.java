/*
 * Connect action run from the dialog's positive button. It reads the view model's nearby info and
 * starts a QR scan for sub-module "03" or "A3"; otherwise it sets up Wi-Fi. The Wi-Fi path starts
 * configuration directly when the store is ready or a saved config exists, and otherwise opens the
 * system Wi-Fi settings and shows a toast. After opening settings, or after a scan starts
 * successfully, it cancels the channel's request queue and keeps its current index as pending.
 */
package assist.login.callbacks;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;

import app.coroutine.SelectionJobHolder;
import app.coroutine.SpanUtils;

import assist.AssistRepository;

import kotlin.jvm.internal.Intrinsics;
import util.MmkvStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

import link.NearbyInfo;

import app.helpers.ActivityBatch;

import kotlin.Result;
import kotlin.Unit;

import app.wifi.model.WifiConfig;

/**
 * 类说明: fun::checkAndConnect
 *
 */
public final class CheckAndConnectRef extends FunctionReferenceImpl implements Function0 {
    public CheckAndConnectRef(AssistConnectFragment fragment) {
        // Binds the fragment as the receiver with arity 0, so invoke reads it back from receiver.
        super(0, fragment, AssistConnectFragment.class, "checkAndConnect", "checkAndConnect()V", 0);
    }

    @Override
    public final Object invoke() {
        AssistConnectFragment fragment = (AssistConnectFragment) this.receiver;
        NearbyInfo info = fragment.getViewModel().getNearbyInfo();
        // Nearby info is read once for each compared id; a null info or a null id matches neither
        // and takes the Wi-Fi path.
        if (!Intrinsics.areEqual(info!=null?info.subModuleId:null,"03")) {
            NearbyInfo secondInfo = fragment.getViewModel().getNearbyInfo();
            if (!Intrinsics.areEqual(secondInfo!=null?secondInfo.subModuleId:null,"A3")) {
                if (MmkvStore.isReady()){
                    fragment.startWifiConfig();
                    return Unit.INSTANCE;
                }
                // A non-null config from the repository is stored under ASSIST_WIFI_CONFIG in the
                // view model's config store before configuration starts.
                WifiConfig config = fragment.getAssistRepo().getWifiConfig();
                Unit done=null;
                if (config != null) {
                    fragment.getViewModel().configStore.set("ASSIST_WIFI_CONFIG", config);
                    fragment.startWifiConfig();
                    done=Unit.INSTANCE;
                }
                // done stays null only when no config was found; in that case the user is sent to
                // the system Wi-Fi settings.
                if (done==null){
                    ActivityResultLauncher launcher = fragment.secondaryLauncher;
                    if (launcher==null){
                        // An unset launcher throws here, so the fragment must have registered it
                        // before any click reaches this path.
                        Intrinsics.throwUninitializedPropertyAccessException("wifiLauncher");
                        throw null;
                    }else {
                        launcher.launch(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                    String toastText= fragment.getString(R.string.login_wifi_toast);
                    Intrinsics.checkNotNullExpressionValue(toastText, "getString(...)");
                    SpanUtils.showToastOnMain(fragment, toastText);
                    SelectionJobHolder timer = fragment.getChannel().requestQueue;
                    Integer num = (Integer)timer.liveIndex.getValue();
                    // The live index is read before cancel and saved in pendingIndex, so the saved
                    // value is the one from before cancelling.
                    timer.cancel();
                    timer.pendingIndex = num;
                }
                return Unit.INSTANCE;
            }
        }
        // 子模块为 "03" 或 "A3" 时走扫码流程
        AssistRepository repository = fragment.getAssistRepo();
        ActivityResultLauncher qrLauncher = fragment.primaryLauncher;
        if (qrLauncher==null){
            Intrinsics.throwUninitializedPropertyAccessException("qrLauncher");
            throw null;
        }
        Object result = repository.scanQrcode(qrLauncher);
        // A failed scan start returns Result.Failure and leaves the request queue running; any
        // other result is taken as Unit.
        if (!(result instanceof Result.Failure)) {
            Unit unit = (Unit) result;
            ActivityBatch.debug("AssistConnectFragment", "start scan success");
            SelectionJobHolder timer = fragment.getChannel().requestQueue;
            Integer num = (Integer)timer.liveIndex.getValue();
            timer.cancel();
            timer.pendingIndex = num;
        }
        return Unit.INSTANCE;
    }
}
