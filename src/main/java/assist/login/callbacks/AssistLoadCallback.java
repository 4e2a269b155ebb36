package assist.login.callbacks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideContext;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.coroutine.StepState;
import kotlin.Result;
import kotlin.Unit;
import discovery.Event;
import frame.FrameWaiter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import link.NearbyInfo;
import app.helpers.ActivityBatch;
import manager.RequestManagerLookup;
import options.RequestOptionsBase;
import assist.AssistRepository;
import target.ImageTarget;
import transform.CenterCropTransform;
import transform.CenterInsideTransform;
import transform.FitCenterStrategy;
import transform.FitCenterTransform;
import transform.ScalingStrategy;
import transition.DefaultTransitionFactory;
import util.CollectionUtils;

/**
 * Each instance runs one of two callbacks, chosen by kind: 0 handles a discovery Event, and any
 * other value loads the device image for a device id string.
 */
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
        // Every kind other than 0 goes to the image-loading branch, so a newly added kind value
        // would fall into it.
        switch (this.kind) {
            case 0: {
                Event event = (Event) obj;
                AssistConnectFragment assistConnectFragment = this.fragment;
                Integer code = event.code;
                // Only an event whose code is 1 starts a QR scan; a null code or any other code is
                // ignored, and Unit is still returned.
                if (code != null && code.intValue() == 1) {
                    // The event's fields are cleared before the scan starts, so a second delivery
                    // of the same event object has a null code and does not start another scan.
                    event.code = null;
                    event.message = null;
                    event.extra = null;
                    event.payload = null;
                    event.source = null;
                    event.target = null;
                    AssistRepository repository = assistConnectFragment.getAssistRepo();
                    ActivityResultLauncher qrLauncher = assistConnectFragment.qrLauncher;
                    // qrLauncher must be assigned before this callback runs; if it is not, this
                    // throws instead of starting the scan.
                    if (qrLauncher == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("qrLauncher");
                        throw null;
                    }
                    Object qrValue = repository.startQrScan(qrLauncher);
                    // The current step is saved only when the scan starts without a Result.Failure.
                    // The QR result handler restores savedStep after the scan returns.
                    if (!(qrValue instanceof Result.Failure)) {
                        StepState stepState = assistConnectFragment.getConnectModel().stepState;
                        // The step value is read before clear(), because clear() could otherwise
                        // reset the value that is about to be saved.
                        Integer step = (Integer) stepState.step.getValue();
                        stepState.clear();
                        stepState.savedStep = step;
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                String str = (String) obj;
                ActivityBatch.info("AssistConnectFragment", "start load 3D res");
                AssistConnectFragment assistConnectFragment = this.fragment;
                int flag = AssistConnectFragment.INIT_MARKER;
                // loadDeviceRes acts as a one-shot gate: it is set to false before the load, so
                // later device ids are only logged until something sets it to true again.
                if (assistConnectFragment.getConnectModel().loadDeviceRes.get()) {
                    assistConnectFragment.getConnectModel().loadDeviceRes.set(false);
                    assistConnectFragment.getClass();
                    // A null device id is dropped after the gate has already been reset, so no
                    // image is loaded for this round.
                    if (str != null) {
                        ActivityBatch.info("AssistConnectFragment", "load3D res for device :" + str);
                        Context context = assistConnectFragment.getContext();
                        if (context == null) {
                            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                        }
                        RequestManagerLookup lookup = Glide.get(context).requestManagerRetriever;
                        lookup.getClass();
                        if (assistConnectFragment.getContext() == null) {
                            throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
                        }
                        char[] hexChars = CollectionUtils.HEX_CHARS;
                        RequestManager requestManager;
                        // Off the main thread the request is bound to the application context.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            requestManager = lookup.forContext(assistConnectFragment.getContext().getApplicationContext());
                        } else {
                            if (assistConnectFragment.getActivity() != null) {
                                FrameWaiter frameWaiter = lookup.frameWaiter;
                                assistConnectFragment.getActivity();
                                frameWaiter.getClass();
                            }
                            FragmentManager childFragmentManager = assistConnectFragment.getChildFragmentManager();
                            requestManager = lookup.forFragment(assistConnectFragment.getContext(), childFragmentManager,
                                    assistConnectFragment, assistConnectFragment.isVisible());
                        }
                        // The device id is placed directly into the file name. For example, id
                        // "X1" requests the file "X1_xl.webp".
                        String url = "https://content-cdn.example/UXDModelLibrary/VENDOR/" + str + "_xl.webp";
                        requestManager.getClass();
                        RequestBuilder builder = (RequestBuilder) new RequestBuilder(requestManager.glide, requestManager,
                                Drawable.class, requestManager.context).load(url).n();
                        com.bumptech.glide.a_2 transitionOptions = new com.bumptech.glide.a_2();
                        transitionOptions.a = new DefaultTransitionFactory();
                        RequestOptionsBase withTransition = builder.z(transitionOptions);
                        withTransition.getClass();
                        FitCenterStrategy fitCenter = ScalingStrategy.FIT_CENTER;
                        RequestOptionsBase fitted = (RequestBuilder) withTransition.scaleOnlyTransform(fitCenter,
                                new FitCenterTransform(), true);
                        NearbyInfo nearbyInfo = assistConnectFragment.getViewModel().getNearbyInfo();
                        // The placeholder icon depends on the nearby device's subModuleId, which
                        // is null when no nearby info exists yet.
                        RequestBuilder request = (RequestBuilder) fitted.placeholder(AssistConnectFragment.getConnectIconRes(
                                nearbyInfo != null ? nearbyInfo.subModuleId : null));
                        HwImageView deviceImg = assistConnectFragment.deviceImg;
                        // deviceImg must be bound before the load starts; if it is not, this
                        // throws.
                        if (deviceImg == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("deviceImg");
                            throw null;
                        }
                        request.getClass();
                        // Starting the load into a view must happen on the main thread, and
                        // assertMainThread enforces that here.
                        CollectionUtils.assertMainThread();
                        RequestOptionsBase options;
                        // A transform based on the scale type is added only when option bit 2048
                        // is not already set and the request allows a transformation. The request
                        // is cloned first, so the shared builder is not changed.
                        if (!RequestOptionsBase.isSet(request.fields, 2048) && request.transformationAllowed
                                && deviceImg.getScaleType() != null) {
                            switch (deviceImg.getScaleType()) {
                                case CENTER_CROP:
                                    options = request.clone().optionalTransform(ScalingStrategy.CENTER_OUTSIDE,
                                            new CenterCropTransform());
                                    break;
                                case CENTER_INSIDE:
                                case FIT_XY:
                                    options = request.clone().scaleOnlyTransform(ScalingStrategy.CENTER_INSIDE,
                                            new CenterInsideTransform(), false);
                                    break;
                                case FIT_CENTER:
                                case FIT_START:
                                case FIT_END:
                                    options = request.clone().scaleOnlyTransform(fitCenter, new FitCenterTransform(), false);
                                    break;
                                default:
                                    options = request;
                                    break;
                            }
                        } else {
                            options = request;
                        }
                        GlideContext glideContext = request.glideContext;
                        Class cls = request.transcodeClass;
                        glideContext.c.getClass();
                        ImageTarget target;
                        // The target type follows the request's transcode class. This request is
                        // built for Drawable, so it takes the kind-1 target.
                        if (Bitmap.class.equals(cls)) {
                            target = new ImageTarget(deviceImg, 0);
                        } else if (Drawable.class.isAssignableFrom(cls)) {
                            target = new ImageTarget(deviceImg, 1);
                        } else {
                            throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
                        }
                        request.w(target, options);
                    }
                } else {
                    ActivityBatch.info("AssistConnectFragment", "deviceModel return observe");
                }
                return Unit.INSTANCE;
            }
        }
    }
}
