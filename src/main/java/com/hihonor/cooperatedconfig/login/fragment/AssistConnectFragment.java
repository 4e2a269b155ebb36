/*
 * Builds the connect dialog for a nearby device and drives the channel that links to it. onCreate
 * observes the channel's connect and config states, registers three activity-result launchers and,
 * on a fresh start only, clears the saved model state. It then reads LOGIN_NEARBY from the host
 * activity's intent and starts initChannel on the IO dispatcher, or finishes the activity when the
 * extra is missing. startWifiConfig later runs connectTask with the nearby info, Wi-Fi config and
 * PIN code held in the view model's saved state. onConnectFail hands an error status to the
 * channel, and onDestroy removes both observers.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.result.ActivityResultLauncher;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.ActivityViewModelProducer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.LoginFragmentSupplier;

import assist.AssistChannel;
import assist.AssistRepository;
import assist.ChannelInitializerKt;
import assist.ConnectTaskKt;

import discovery.Status;

import app.login.binding.AssistBinding;
import app.login.binding.BaseAssistBinding;

import assist.login.callbacks.AssistConnectHiltFragment;
import assist.login.callbacks.AssistObserver;
import assist.login.callbacks.AssistResultHandler;
import assist.login.callbacks.DialogShowListener;
import assist.login.callbacks.FragmentKeyListener;
import assist.login.callbacks.ViewModelExtrasProvider;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import app.coroutine.SpanUtils;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Lazy;
import kotlin.LazyKt;

import guard.ThrottleGuard;

import link.NearbyInfo;

import app.helpers.ActivityBatch;

import navigation.NavigationHelper;

import kotlin.jvm.internal.Reflection;

import report.EventReporter;

import kotlinx.coroutines.Dispatchers;
import support.Preconditions;

import app.wifi.model.WifiConfig;

public final class AssistConnectFragment extends AssistConnectHiltFragment {

    public static final int INIT_MARKER;

    public AssistRepository assistRepo;

    /**
     * Each launcher is registered in onCreate, which meets the androidx rule that
     * registerForActivityResult is called before the fragment is started; index 0, 1 or 2 selects
     * the result handler.
     */
    public ActivityResultLauncher primaryLauncher;

    public ActivityResultLauncher secondaryLauncher;

    public ActivityResultLauncher tertiaryLauncher;

    /**
     * Taken from the binding in onCreateDialog; it is unset before that.
     */
    public HwImageView connectImage;

    /**
     * The channel is created on the first getChannel() call and reused afterwards.
     */
    public final Lazy channel;

    public final ViewModelLazy viewModel;

    public final ThrottleGuard throttleGuard;

    public final AssistConnectFragment owner;

    /**
     * Both observers use observeForever, which ignores the lifecycle, so onDestroy must remove
     * them or the channel keeps calling back into a destroyed fragment.
     */
    public final AssistObserver connectObserver;

    public final AssistObserver configObserver;

    static {
        INIT_MARKER = 0;
    }

    public AssistConnectFragment() {
        LoginFragmentSupplier channelInitializer = new LoginFragmentSupplier(4, this);
        channel = LazyKt.lazy(channelInitializer);
        viewModel = Preconditions.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AssistActivityModel.class), new ActivityViewModelProducer(this, 1), new ViewModelExtrasProvider(this, 0), new ActivityViewModelProducer(this, 2));
        throttleGuard = new ThrottleGuard();
        owner = this;
        connectObserver = new AssistObserver(0, this);
        configObserver = new AssistObserver(1, this);
    }

    // Maps the device type code of the nearby device to its illustration.
    public static int deviceImageRes(String deviceType) {
        if (deviceType != null) {
            switch (deviceType.hashCode()) {
                case 1536:
                    if (deviceType.equals("00")) {
                        return R.drawable.login_assist_for_new_phone;
                    }
                    break;
                case 1537:
                    if (deviceType.equals("01")) {
                        return R.drawable.login_assist_for_new_pad;
                    }
                    break;
                case 1538:
                    if (deviceType.equals("02")) {
                        return R.drawable.login_assist_for_new_tv;
                    }
                    break;
                case 1539:
                    if (deviceType.equals("03")) {
                        return R.drawable.login_assist_for_new_pc;
                    }
                    break;
            }
        }
        return R.drawable.login_assist_for_new_phone;
    }

    /**
     * The device id is read under its lock; no event is sent while the id is null, as it is right
     * after a fresh onCreate.
     */
    public static void reportEvent(String detail) {
        String deviceId;
        synchronized (ActivityBatch.deviceIdLock) {
            deviceId = ActivityBatch.deviceId;
        }
        if (deviceId != null) {
            EventReporter.report(EventReporter.INSTANCE, 991931005, deviceId, null, detail, 56);
        }
    }

    /**
     * Any of the three saved values may be null when it was never stored. The resulting job is
     * kept in configJob on the channel.
     */
    public final void startWifiConfig() {
        AssistActivityModel model = getViewModel();
        AssistChannel assistChannel = getChannel();
        NearbyInfo nearbyInfo = model.getNearby();
        WifiConfig wifiConfig = (WifiConfig) model.savedState.get("ASSIST_WIFI_CONFIG");
        String pinCode = (String) model.savedState.get("ASSIST_PIN_CODE");
        assistChannel.configJob = SpanUtils.runWithContext(Dispatchers.getIO(), (scope, cont) -> ConnectTaskKt.connectTask(assistChannel, nearbyInfo, pinCode, wifiConfig, (kotlin.coroutines.Continuation) cont), 2);
    }

    /** A failed connect step: the status that is not "connecting", so Connect is offered again. */
    public final void onConnectFail() {
        AssistChannel.handleError(getChannel(), new Status(1, null, null, null, 30));
    }

    public final AssistActivityModel getViewModel() {
        return (AssistActivityModel) viewModel.getValue();
    }

    public final AssistChannel getChannel() {
        return (AssistChannel) channel.getValue();
    }

    public final AssistRepository getAssistRepo() {
        return this.assistRepo;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChannel().connectState.observeForever(connectObserver);
        getChannel().configState.observeForever(configObserver);
        NavigationHelper navigator = NavigationHelper.INSTANCE;
        // Sets the shared navigation target to this fragment on every creation, recreation
        // included.
        NavigationHelper.navigate(R.id.assistConnectFragment, null);
        ActivityResultLauncher launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AssistResultHandler(this, 0));
        primaryLauncher = launcher;
        ActivityResultLauncher launcher2 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AssistResultHandler(this, 1));
        secondaryLauncher = launcher2;
        ActivityResultLauncher launcher3 = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new AssistResultHandler(this, 2));
        tertiaryLauncher = launcher3;
        // Only a fresh start clears the state. After recreation the saved state and the running
        // channel are kept, and no new initChannel is launched.
        if (savedInstanceState == null) {
            AssistActivityModel model = getViewModel();
            model.savedState.set("ASSIST_NEARBY", null);
            model.savedState.set("ASSIST_WIFI_CONFIG", null);
            model.savedState.set("ASSIST_PIN_CODE", null);
            getChannel().reset();
            synchronized (ActivityBatch.deviceIdLock) {
                ActivityBatch.deviceId = null;
            }
            // Without this extra there is nothing to connect to, so the whole host activity is
            // finished.
            NearbyInfo nearbyInfo = (NearbyInfo) requireActivity().getIntent().getParcelableExtra("LOGIN_NEARBY");
            if (nearbyInfo != null) {
                getViewModel().savedState.set("ASSIST_NEARBY", nearbyInfo);
                ActivityBatch.debug("AssistConnectFragment", "submodel id: " + nearbyInfo.subModuleId);
                AssistChannel assistChannel = getChannel();
                // The job is stored in connectJob on the channel.
                assistChannel.connectJob = SpanUtils.runWithContext(Dispatchers.getIO(), (scope, cont) -> ChannelInitializerKt.initChannel(assistChannel, nearbyInfo, (kotlin.coroutines.Continuation) cont), 2);
            } else {
                requireActivity().finish();
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        BaseAssistBinding connectBinding = (BaseAssistBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.login_fragment_assist_connect, null, false, null);
        connectBinding.setLifecycleOwner(this.owner);
        AssistActivityModel model = getViewModel();
        AssistBinding assistConnectBinding = (AssistBinding) connectBinding;
        assistConnectBinding.model = model;
        synchronized (assistConnectBinding) {
            assistConnectBinding.mDirtyFlags |= 1L;
        }
        assistConnectBinding.notifyPropertyChanged(4);
        assistConnectBinding.requestRebind();
        HwImageView loginConnectImg = connectBinding.imageView;
        this.connectImage = loginConnectImg;
        NearbyInfo nearbyInfo = getViewModel().getNearby();
        // A missing nearby info passes null, which picks the phone illustration.
        assistConnectBinding.assistId = deviceImageRes(nearbyInfo != null ? nearbyInfo.subModuleId : null);
        synchronized (assistConnectBinding) {
            assistConnectBinding.mDirtyFlags |= 2L;
        }
        assistConnectBinding.notifyPropertyChanged(3);
        assistConnectBinding.requestRebind();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), 33948078);
        builder.setView(connectBinding.getRoot());
        // Both buttons get no click listener here; DialogShowListener receives the dialog and this
        // fragment when it is shown.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.login_connect, null);
        AlertDialog dialog = builder.create();
        // Back and outside touches do not cancel the dialog; key events go to FragmentKeyListener
        // with index 0.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new FragmentKeyListener(this, 0));
        dialog.setOnShowListener(new DialogShowListener(dialog, this, 0));
        return dialog;
    }

    @Override
    public final void onDestroy() {
        getChannel().connectState.removeObserver(connectObserver);
        getChannel().configState.removeObserver(configObserver);
        super.onDestroy();
    }
}
