/*
 * Receives the results of three activity launches for the fragment it was built with: the QR scan
 * (kind 0), Wi-Fi setup (kind 1) and account login (any other kind). Kinds 0 and 1 first restore
 * the step that AssistLoadCallback saved in the channel's request queue. They then either store a
 * value in the view model's state handle and call startWifiConfig, or call onConnectFail. The QR
 * branch reads a pin code or a login URL, depending on the nearby device's subModuleId.
 * getFunctionDelegate names the fragment method each kind stands for, and equals and hashCode are
 * built on that delegate.
 */
package assist.login.callbacks;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;

import java.util.regex.Pattern;

import account.domain.AccountDomainImpl;
import app.coroutine.SpanUtils;
import app.coroutine.SelectionJobHolder;
import kotlin.Function;
import app.result.ResultKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.FunctionAdapter;
import link.NearbyInfo;
import app.helpers.ActivityBatch;
import report.EventReporter;
import assist.AssistRepository;
import scan.ScanResult;
import qrcode.QrcodeDomain;
import app.wifi.model.WifiConfig;

public final class AssistResultHandler implements ActivityResultCallback, FunctionAdapter {
    public final int kind;
    public final AssistConnectFragment fragment;

    public AssistResultHandler(AssistConnectFragment assistConnectFragment, int i) {
        this.kind = i;
        this.fragment = assistConnectFragment;
    }

    /**
     * Returns a bound reference to the fragment method matching kind; each method takes one
     * ActivityResult. equals and hashCode compare these references, not the handler objects.
     */
    @Override
    public final Function getFunctionDelegate() {
        switch (this.kind) {
            case 0:
                return new FunctionReferenceImpl(1, this.fragment, AssistConnectFragment.class, "onQrcodeResult", "onQrcodeResult(Landroidx/activity/result/ActivityResult;)V", 0);
            case 1:
                return new FunctionReferenceImpl(1, this.fragment, AssistConnectFragment.class, "onWifiResult", "onWifiResult(Landroidx/activity/result/ActivityResult;)V", 0);
            default:
                return new FunctionReferenceImpl(1, this.fragment, AssistConnectFragment.class, "onLoginResult", "onLoginResult(Landroidx/activity/result/ActivityResult;)V", 0);
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        // Every kind forwards to handleResult, which switches on kind again; the cast requires the
        // launcher to deliver an ActivityResult.
        switch (this.kind) {
            case 0:
                handleResult((ActivityResult) obj);
                return;
            case 1:
                handleResult((ActivityResult) obj);
                return;
            default:
                handleResult((ActivityResult) obj);
                return;
        }
    }

    public final void handleResult(ActivityResult result) {
        // unit stays null until a branch succeeds, and each branch checks it afterwards to decide
        // whether to run its failure path.
        Unit unit = null;
        switch (this.kind) {
            case 0: {
                Intrinsics.checkNotNullParameter(result, "p0");
                AssistConnectFragment assistConnectFragment = this.fragment;
                SelectionJobHolder stepState = assistConnectFragment.getChannel().requestQueue;
                Number savedStep = stepState.pendingIndex;
                // A null pendingIndex means no step was saved, so the current selection is left
                // unchanged.
                if (savedStep != null) {
                    stepState.select(savedStep.intValue());
                }
                NearbyInfo nearbyInfo = assistConnectFragment.getViewModel().getNearbyInfo();
                // A subModuleId of "03" or "A3" skips the pin path and goes to the URL path below.
                // A missing nearby info compares as null, matches neither value, and so takes the
                // pin path.
                if (!Intrinsics.areEqual(nearbyInfo == null ? null : nearbyInfo.subModuleId, "03")) {
                    NearbyInfo currentInfo = assistConnectFragment.getViewModel().getNearbyInfo();
                    if (!Intrinsics.areEqual(currentInfo == null ? null : currentInfo.subModuleId, "A3")) {
                        AssistRepository repository = assistConnectFragment.getAssistRepo();
                        Object parsed;
                        try {
                            // A scan result without the success flag becomes null here. An
                            // exception is wrapped as a Result failure, logged below, and also
                            // turned into null.
                            ScanResult scanResult = ((QrcodeDomain) repository.scanner).parseResult(result);
                            parsed = scanResult;
                            if (!scanResult.success) {
                                parsed = null;
                            }
                        } catch (Throwable th) {
                            parsed = kotlin.ResultKt.createFailure(th);
                        }
                        Throwable error = ResultKt.exceptionOrNull(parsed);
                        if (error != null) {
                            ActivityBatch.error("AssistRepository", "parseQrcode fail", error);
                            parsed = null;
                        }
                        ScanResult scanResult = (ScanResult) parsed;
                        if (scanResult != null) {
                            assistConnectFragment.getAssistRepo();
                            Object pin;
                            try {
                                String content = scanResult.content;
                                if (content != null) {
                                    // Content of 8 or fewer characters cannot hold a pin plus its
                                    // hash; for example, a bare 8-character code becomes null and
                                    // ends in the invalid-QR path.
                                    if (content.length() <= 8) {
                                        content = null;
                                    }
                                    if (content != null) {
                                        // The content is an 8-character pin followed by the hex hash of that pin.
                                        String prefix = content.substring(0, 8);
                                        pin = prefix;
                                        Intrinsics.checkNotNullExpressionValue(pin, "substring(...)");
                                        // Integer.toHexString gives lowercase hex with no zero
                                        // padding, so the suffix must match that exact text; any
                                        // mismatch drops the pin.
                                        String hash = Integer.toHexString(prefix.hashCode());
                                        String suffix = content.substring(8);
                                        Intrinsics.checkNotNullExpressionValue(suffix, "substring(...)");
                                        if (!Intrinsics.areEqual(hash, suffix)) {
                                            pin = null;
                                        }
                                    } else {
                                        pin = null;
                                    }
                                } else {
                                    pin = null;
                                }
                            } catch (Throwable th) {
                                pin = kotlin.ResultKt.createFailure(th);
                            }
                            // A thrown exception is logged and treated like a missing pin, so both
                            // lead to the same invalid-QR handling.
                            Throwable pinError = ResultKt.exceptionOrNull(pin);
                            if (pinError != null) {
                                ActivityBatch.error("AssistRepository", "getPinCode fail", pinError);
                                pin = null;
                            }
                            String pinCode = (String) pin;
                            if (pinCode != null) {
                                // The pin is stored under ASSIST_PIN_CODE before startWifiConfig
                                // is called, and success is reported as "0".
                                assistConnectFragment.getViewModel().stateHandle.set("ASSIST_PIN_CODE", pinCode);
                                assistConnectFragment.startWifiConfig();
                                AssistConnectFragment.reportEvent("0");
                                unit = Unit.INSTANCE;
                            }
                            // A missing or invalid pin fails the connection, shows the invalid-QR
                            // toast and reports "2".
                            if (unit == null) {
                                assistConnectFragment.onConnectFail();
                                String string = assistConnectFragment.getString(R.string.login_invalid_qrcode);
                                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                SpanUtils.showToastOnMain(assistConnectFragment, string);
                                AssistConnectFragment.reportEvent("2");
                            }
                            // unit is set even after an invalid pin, so the check below fires only
                            // when the scan itself gave no result, and that case fails without a
                            // toast.
                            unit = Unit.INSTANCE;
                        }
                        if (unit == null) {
                            assistConnectFragment.onConnectFail();
                        }
                        return;
                    }
                }
                AssistRepository repository = assistConnectFragment.getAssistRepo();
                Object parsedUrl;
                try {
                    // Only content matching http or https followed by "://" is accepted. Other
                    // text, null content or any exception during parsing all give a null URL.
                    String content = ((QrcodeDomain) repository.scanner).parseResult(result).content;
                    parsedUrl = content;
                    if (parsedUrl != null) {
                        Pattern pattern = Pattern.compile("http[s]?://.*");
                        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                        if (!pattern.matcher(content).matches()) {
                            parsedUrl = null;
                        }
                    } else {
                        parsedUrl = null;
                    }
                } catch (Throwable th) {
                    parsedUrl = kotlin.ResultKt.createFailure(th);
                }
                Throwable error = ResultKt.exceptionOrNull(parsedUrl);
                if (error != null) {
                    ActivityBatch.error("AssistRepository", "parse url fail", error);
                    parsedUrl = null;
                }
                String url = (String) parsedUrl;
                if (url != null) {
                    ActivityBatch.debug("AssistConnectFragment", "url received");
                    AssistRepository loginRepository = assistConnectFragment.getAssistRepo();
                    // tertiaryLauncher must be registered before a URL result arrives; otherwise
                    // the uninitialized-property error is thrown.
                    ActivityResultLauncher urlLoginLauncher = assistConnectFragment.tertiaryLauncher;
                    if (urlLoginLauncher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("urlLoginLauncher");
                        throw null;
                    }
                    ((AccountDomainImpl) loginRepository.accountManager).getClass();
                    // The intent carries the URL under qrcode_intent_key, and setPackage limits
                    // which app can resolve the fixed QRCODE action.
                    Intent intent = new Intent();
                    intent.putExtra("qrcode_intent_key", url);
                    ActivityBatch.debug("AccountDomainImpl", "url received");
                    intent.setPackage("com.hihonor.id");
                    intent.setAction("com.hihonor.intent.action.QRCODE");
                    urlLoginLauncher.launch(intent);
                    ActivityBatch.debug("AssistConnectFragment", "report link type ");
                    // The launch is reported with outcome "1"; the failure path below reports the
                    // same event with "2".
                    EventReporter.reportWithDefaults(EventReporter.INSTANCE, 991931005, null, null, "1", 56);
                    unit = Unit.INSTANCE;
                }
                // A missing or non-web URL fails the connection with the same invalid-QR toast as
                // a bad pin.
                if (unit == null) {
                    assistConnectFragment.onConnectFail();
                    String string = assistConnectFragment.getString(R.string.login_invalid_qrcode);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    SpanUtils.showToastOnMain(assistConnectFragment, string);
                    ActivityBatch.debug("AssistConnectFragment", "report link type ");
                    EventReporter.reportWithDefaults(EventReporter.INSTANCE, 991931005, null, null, "2", 56);
                }
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(result, "p0");
                AssistConnectFragment assistConnectFragment = this.fragment;
                SelectionJobHolder stepState = assistConnectFragment.getChannel().requestQueue;
                Number savedStep = stepState.pendingIndex;
                if (savedStep != null) {
                    stepState.select(savedStep.intValue());
                }
                // Kind 1 ignores the ActivityResult contents and reads the Wi-Fi config from the
                // repository; a null config fails the connection.
                WifiConfig wifiConfig = assistConnectFragment.getAssistRepo().getWifiConfig();
                if (wifiConfig != null) {
                    assistConnectFragment.getViewModel().stateHandle.set("ASSIST_WIFI_CONFIG", wifiConfig);
                    assistConnectFragment.startWifiConfig();
                    unit = Unit.INSTANCE;
                }
                if (unit == null) {
                    assistConnectFragment.onConnectFail();
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(result, "p0");
                Fragment fragment = this.fragment;
                fragment.getClass();
                ActivityBatch.debug("AssistConnectFragment", "account login result " + result);
                // The login result is only logged. The hosting activity is finished whatever the
                // result code, and requireActivity throws if the fragment is detached.
                fragment.requireActivity().finish();
                return;
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                // The other object must be both a callback and an adapter. Its delegate must equal
                // this one, so two handlers of the same kind for the same fragment compare equal.
                if (!(obj instanceof ActivityResultCallback) || !(obj instanceof FunctionAdapter)) {
                    return false;
                }
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            case 1:
                if (!(obj instanceof ActivityResultCallback) || !(obj instanceof FunctionAdapter)) {
                    return false;
                }
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
            default:
                if (!(obj instanceof ActivityResultCallback) || !(obj instanceof FunctionAdapter)) {
                    return false;
                }
                return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
    }

    @Override
    public final int hashCode() {
        // Hashing the delegate keeps equal handlers hashing alike; each call builds a new
        // reference object to hash.
        switch (this.kind) {
            case 0:
                return getFunctionDelegate().hashCode();
            case 1:
                return getFunctionDelegate().hashCode();
            default:
                return getFunctionDelegate().hashCode();
        }
    }
}
