/*
 * Runs one of two callbacks, chosen by kind, on the fragment it was built with. Kind 0 takes an
 * Event. For type 1 it consumes the event and starts a QR scan through the repository and the
 * fragment's QR launcher, then saves the current step so the QR result handler can restore it. Any
 * other kind takes a device model string. While the loadDeviceRes flag is set, it loads that
 * model's image into the fragment's device view with Glide. Both return Unit.
 */
package assist.login.callbacks;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.coroutine.SelectionJobHolder;
import kotlin.Result;
import kotlin.Unit;
import discovery.Event;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import link.NearbyInfo;
import app.helpers.ActivityBatch;
import assist.AssistRepository;

public final class AssistLoadCallback extends Lambda implements Function1 {
    public final int kind;
    public final AssistConnectFragment fragment;

    public AssistLoadCallback(AssistConnectFragment assistConnectFragment, int i) {
        super(1);
        this.kind = i;
        this.fragment = assistConnectFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // kind is fixed at construction, so an instance always runs the same branch, and the
        // argument must have the type that branch casts to or the cast throws.
        switch (this.kind) {
            case 0: {
                Event event = (Event) obj;
                AssistConnectFragment assistConnectFragment = this.fragment;
                Integer code = event.type;
                if (code != null && code.intValue() == 1) {
                    // Every field is cleared before acting, so a second delivery of the same Event
                    // object has a null type and falls through without scanning again.
                    event.type = null;
                    event.intArg = null;
                    event.longArg = null;
                    event.stringArg = null;
                    event.objArg = null;
                    event.replyBlock = null;
                    AssistRepository repository = assistConnectFragment.getAssistRepo();
                    ActivityResultLauncher qrLauncher = assistConnectFragment.primaryLauncher;
                    // primaryLauncher must be registered before a type-1 Event arrives; otherwise
                    // the uninitialized-property error is thrown instead of scanning.
                    if (qrLauncher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("qrLauncher");
                        throw null;
                    }
                    Object qrValue = repository.scanQrcode(qrLauncher);
                    // The current step is saved only when the scan starts without a Result.Failure.
                    // The QR result handler restores savedStep after the scan returns.
                    if (!(qrValue instanceof Result.Failure)) {
                        SelectionJobHolder stepState = assistConnectFragment.getChannel().requestQueue;
                        Integer step = (Integer) stepState.liveIndex.getValue();
                        // The step is read before cancel runs, so pendingIndex keeps the value
                        // that was live just before cancelling.
                        stepState.cancel();
                        stepState.pendingIndex = step;
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                String str = (String) obj;
                ActivityBatch.info("AssistConnectFragment", "start load 3D res");
                AssistConnectFragment assistConnectFragment = this.fragment;
                // The flag is cleared before str is checked, so a null model still uses up the
                // load and nothing is shown; later calls only log until the flag is set again.
                if (assistConnectFragment.getChannel().loadDeviceRes.get()) {
                    assistConnectFragment.getChannel().loadDeviceRes.set(false);
                    assistConnectFragment.getClass();
                    if (str != null) {
                        ActivityBatch.info("AssistConnectFragment", "load3D res for device :" + str);
                        Context context = assistConnectFragment.getContext();
                        // Glide.with needs an attached fragment, so a missing context fails here
                        // with an explanatory message before any request is built.
                        if (context == null) {
                            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        }
                        String url = "https://content-cdn.example/UXDModelLibrary/VENDOR/" + str + "_xl.webp";
                        NearbyInfo nearbyInfo = assistConnectFragment.getViewModel().getNearbyInfo();
                        HwImageView deviceImg = assistConnectFragment.connectImage;
                        if (deviceImg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("deviceImg");
                            throw null;
                        }
                        // The placeholder comes from the nearby info's subModuleId, or from null
                        // when there is no nearby info, and it stays until the cross-faded network
                        // image replaces it.
                        Glide.with(assistConnectFragment).load(url).transition(DrawableTransitionOptions.withCrossFade()).fitCenter()
                                .placeholder(AssistConnectFragment.deviceImageRes(nearbyInfo != null ? nearbyInfo.subModuleId : null)).into(deviceImg);
                    }
                } else {
                    ActivityBatch.info("AssistConnectFragment", "deviceModel return observe");
                }
                return Unit.INSTANCE;
            }
        }
    }
}
