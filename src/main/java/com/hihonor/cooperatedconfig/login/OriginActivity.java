/*
 * Runs the login entry screen. onCreate records whether the Bluetooth adapter was on, or restores
 * that flag after recreation. It then binds the layout to OriginActivityModel, pads the content
 * for the status bar and registers a local receiver for "dialog_result_action". Once the enter
 * animation ends, the screen either starts the repository manager (adapter on) or posts state 1
 * and opens the permission overlay (adapter off). finish() undoes the Bluetooth change, releases
 * the repository objects under the repository's lock, resets the shared navigation target and
 * reports an exit event; the back key reaches it through cancelAndFinish().
 */
package com.hihonor.cooperatedconfig.login;

import android.content.pm.ActivityInfo;
import android.app.ActionBar;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import assist.SessionManager;
import assist.OriginNearbyState;
import assist.OriginRepository;
import assist.OriginSession;

import app.login.binding.BaseOriginBinding;
import app.login.binding.OriginLoginBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.fragment.OverlayDialogActivity;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import app.coroutine.SpanUtils;

import common.DeviceUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import host.OriginHost;

import app.helpers.ActivityBatch;

import navigation.NavTarget;
import navigation.NavigationHelper;

import app.login.assist.CreationExtrasLambda;
import app.login.assist.HiltActivityBase;
import app.login.assist.OriginOwnerLambda;
import app.login.assist.ViewModelFactoryLambda;

import app.receiver.ActionReceiver;

import report.EventReporter;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import session.LoginSession;

import util.MmkvStore;

/**
 * Login entry screen. Closing it disables the Bluetooth adapter if it was off when the screen opened,
 * and releases the broadcast, nearby and session objects held by the repository.
 */
public final class OriginActivity extends HiltActivityBase implements OriginHost {

    public static final int INIT_MARKER;

    /**
     * Never assigned in this class, yet start(), finish() and onEnterAnimationComplete()
     * dereference it, so it must be set before any of them runs.
     */
    public OriginRepository originRepo;

    /**
     * Set in onCreate; onDestroy null-checks it before reaching the animation view.
     */
    public BaseOriginBinding binding;

    /**
     * Resolved on the first getValue(). Following the androidx ViewModelLazy argument order,
     * lambda 1 supplies the store, lambda 0 the factory and CreationExtrasLambda the extras.
     */
    public final ViewModelLazy viewModel;

    public final OriginActivity activity;

    /**
     * Lives as long as the activity: registered with LocalBroadcastManager at the end of onCreate
     * and unregistered in onDestroy.
     */
    public final ActionReceiver dialogResultReceiver;

    /**
     * Adapter state when the screen first opened. It is saved in onSaveInstanceState and restored
     * in onCreate, so a recreated activity does not read an adapter this flow has since enabled
     * and mistake that for the original state.
     */
    private boolean bluetoothWasEnabled;

    static {
        INIT_MARKER = 0;
    }

    public OriginActivity() {
        super(1);
        ViewModelFactoryLambda factoryProducer = new ViewModelFactoryLambda(this, 0);
        viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(OriginActivityModel.class), new ViewModelFactoryLambda(this, 1), factoryProducer, new CreationExtrasLambda(this, 0));
        activity = this;
        dialogResultReceiver = new ActionReceiver(2, this);
    }

    // Only devices of the CN region get the special window style.
    public final void updateWindowForRegion() {
        // Putting the constant first keeps the check from throwing when the property is null.
        String region = SystemPropertiesEx.get("ro.product.locale.region");
        if ("CN".equals(region)) {
            Window window = getWindow();
            SpanUtils.setSystemUiForTheme(window);
        }
    }

    public final void cancelAndFinish() {
        // Result 0 is Activity.RESULT_CANCELED; the back key arrives here through onKeyDown.
        setResult(0);
        finish();
    }

    @Override
    public final void start() {
        // Forwards to the repository's manager; onEnterAnimationComplete makes the same call
        // directly when the adapter is already on.
        originRepo.getManager().start();
    }

    /**
     * The user refused on the overlay permission dialog: result 79, as on the permission screen.
     */
    public final void backToThirdApp() {
        setResult(79);
        finish();
    }

    public final void setBottomMargin(int viewId, int dimenId) {
        Object outcome;
        try {
            View viewById = findViewById(viewId);
            // If the view id is absent, findViewById returns null and this line throws. The catch
            // turns any throwable into a failure result that is only logged, so a bad id never
            // aborts onCreate.
            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
            if (marginLayoutParams != null) {
                marginLayoutParams.bottomMargin = getResources().getDimensionPixelSize(dimenId);
            }
            viewById.setLayoutParams(marginLayoutParams);
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = kotlin.ResultKt.createFailure(th);
        }
        Throwable failure = app.result.ResultKt.exceptionOrNull(outcome);
        if (failure != null) {
            ActivityBatch.error("OriginActivity", "setBottomMargin fail", failure);
        }
    }

    /**
     * The id picks the dialog type: the error id copies the whole bundle, and the permission id
     * also copies LOGIN_ERROR, which is null when the bundle is null. Any other id launches
     * OverlayDialogActivity with no DIALOG_TYPE extra.
     */
    public final void showOverlayDialog(int i, Bundle bundle) {
        ActivityBatch.info("OriginActivity", "showOverlayDialog enter");
        Intent intent = new Intent(this, OverlayDialogActivity.class);
        if (i == R.id.originErrorFragment) {
            intent.putExtra("DIALOG_TYPE", "error");
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        } else if (i == R.id.originPermissionFragment) {
            intent.putExtra("DIALOG_TYPE", "permission");
            intent.putExtra("LOGIN_ERROR", bundle != null ? bundle.getString("LOGIN_ERROR") : null);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        // Nothing starts over a closing screen, for example when onEnterAnimationComplete arrives
        // after finish() has begun.
        if (isFinishing()) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public final void finish() {
        ActivityBatch.info("OriginActivity", "finish");
        // This runs on every finish, including the back key and toolbar exits, so leaving the
        // screen turns Bluetooth off again when it was off on entry.
        if (!bluetoothWasEnabled) {
            getSystemService(BluetoothManager.class).getAdapter().disable();
        }
        OriginRepository originRepository = originRepo;
        // All three resources are released while holding the repository's monitor. Each close or
        // reset failure is wrapped and discarded, so the later resources are still released and
        // each field is still set to null.
        synchronized (originRepository) {
            SessionManager broadcastSession = originRepository.manager;
            if (broadcastSession != null) {
                try {
                    broadcastSession.close();
                } catch (Throwable th) {
                    kotlin.ResultKt.createFailure(th);
                }
                originRepository.manager = null;
            }
            OriginNearbyState originNearbyState = originRepository.originChannel;
            if (originNearbyState != null) {
                try {
                    originNearbyState.reset();
                } catch (Throwable th2) {
                    kotlin.ResultKt.createFailure(th2);
                }
                originRepository.originChannel = null;
            }
            OriginSession originSession = originRepository.disposable;
            if (originSession != null) {
                try {
                    originSession.close();
                } catch (Throwable th3) {
                    kotlin.ResultKt.createFailure(th3);
                }
                originRepository.disposable = null;
            }
            NavigationHelper navigationHelper = NavigationHelper.INSTANCE;
            // Replaces the shared destination with a fresh LiveData that points at
            // originNearbyFragment, so the next reader of NavigationHelper.destination starts from
            // that fragment.
            NavigationHelper.destination = new MutableLiveData(new NavTarget(R.id.originNearbyFragment, null));
        }
        // Exit event 991931002, paired with entry event 991931001 in onCreate and sent with the
        // same session id.
        EventReporter.onEvent(991931002, this, LoginSession.INSTANCE.getId(), null);
        super.finish();
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved flag takes priority. Only a first creation reads the live adapter.
        bluetoothWasEnabled = savedInstanceState != null ? savedInstanceState.getBoolean("bluetooth_was_enabled") : getSystemService(BluetoothManager.class).getAdapter().isEnabled();
        updateWindowForRegion();
        // The stored portrait-only preference locks the orientation; otherwise the orientation
        // follows the sensor.
        setRequestedOrientation(MmkvStore.isPortraitOnly() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        LayoutInflater layoutInflater = getLayoutInflater();
        // The model field is set directly, its dirty bit 0x20 is marked, property 4 is notified
        // and a rebind is requested, so the layout's expressions are evaluated against the model.
        BaseOriginBinding baseOriginBinding = (BaseOriginBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.login_activity_origin, null, false, null);
        baseOriginBinding.setLifecycleOwner(this);
        OriginActivityModel originActivityModel = (OriginActivityModel) viewModel.getValue();
        OriginLoginBinding originLoginBinding = (OriginLoginBinding) baseOriginBinding;
        originLoginBinding.model = originActivityModel;
        synchronized (originLoginBinding) {
            originLoginBinding.mDirtyFlags |= 0x20L;
        }
        originLoginBinding.notifyPropertyChanged(4);
        originLoginBinding.requestRebind();
        this.binding = baseOriginBinding;
        setContentView(baseOriginBinding.getRoot());
        Window window = getWindow();
        window.getAttributes().layoutInDisplayCutoutMode = 3;
        window.addFlags(67108864);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1024);
        View container = (ConstraintLayout) findViewById(R.id.login_origin_container);
        // Top padding equals the status bar height, or 0 when it cannot be resolved.
        Object statusBarHeight;
        try {
            Number identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (!(identifier.intValue() != 0)) {
                identifier = null;
            }
            int dimensionPixelSize;
            if (identifier != null) {
                dimensionPixelSize = getResources().getDimensionPixelSize(identifier.intValue());
            } else {
                dimensionPixelSize = 0;
            }
            statusBarHeight = dimensionPixelSize;
        } catch (Throwable th) {
            statusBarHeight = kotlin.ResultKt.createFailure(th);
        }
        // A failure result becomes 0; otherwise the boxed height is unwrapped. For example, a
        // resolved 84 px gives a top padding of 84.
        container.setPadding(0, ((Number) (app.result.ResultKt.exceptionOrNull(statusBarHeight) != null ? Integer.valueOf(0) : statusBarHeight)).intValue(), 0, 0);
        // Only overseas devices use the alternative bottom margins, for two views.
        if (DeviceUtil.isOversea()) {
            setBottomMargin(R.id.login_manual, R.dimen.login_manual_margin_bottom_oversea);
            setBottomMargin(R.id.login_origin_continue, R.dimen.login_continue_margin_bottom_oversea);
        }
        // The HwToolbar acts as the action bar. Its up arrow arrives as android.R.id.home in
        // onOptionsItemSelected.
        setActionBar((HwToolbar) findViewById(R.id.toolbar_back));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Runs the OriginOwnerLambda coroutine while the lifecycle is at least STARTED.
        LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(new OriginOwnerLambda(this, null));
        // Only a fresh creation clears the session id and reports the entry event, so a rotation
        // does not log a second entry.
        if (savedInstanceState == null) {
            LoginSession lock;
            LoginSession session = lock = LoginSession.INSTANCE;
            synchronized (lock) {
                LoginSession.currentId = null;
            }
            EventReporter.onEvent(991931001, this, session.getId(), null);
        }
        ((OriginActivityModel) viewModel.getValue()).showDomesticEntry.setValue(!DeviceUtil.isOversea());
        LocalBroadcastManager.getInstance(this).registerReceiver(dialogResultReceiver, new IntentFilter("dialog_result_action"));
    }

    @Override
    public final void onDestroy() {
        ActivityBatch.error("OriginActivity", " OriginActivity cancelAnimation onDestroy", null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogResultReceiver);
        BaseOriginBinding baseOriginBinding = this.binding;
        if (baseOriginBinding != null) {
            LottieAnimationView wifiConnectImg = baseOriginBinding.animationView;
            // Cancels a running Lottie animation before the views are torn down.
            if (wifiConnectImg != null && wifiConnectImg.isAnimating()) {
                wifiConnectImg.cancelAnimation();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate under the same key.
        outState.putBoolean("bluetooth_was_enabled", bluetoothWasEnabled);
    }

    @Override
    public final void onEnterAnimationComplete() {
        ActivityBatch.info("OriginActivity", " onEnterAnimationComplete");
        super.onEnterAnimationComplete();
        ActivityBatch.info("OriginActivity", "set up permission");
        // The adapter is checked again here, not taken from the saved flag, because it may have
        // changed since onCreate.
        if (getSystemService(BluetoothManager.class).getAdapter().isEnabled()) {
            OriginRepository originRepository = originRepo;
            originRepository.getManager().start();
        } else {
            NavigationHelper navigationHelper = NavigationHelper.INSTANCE;
            OriginRepository originRepository2 = originRepo;
            originRepository2.getManager().postState(1);
            showOverlayDialog(R.id.originPermissionFragment, null);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The super call always runs; only the back key is consumed, and every other key returns
        // false.
        super.onKeyDown(keyCode, event);
        // The back key cancels and finishes. All other keys return false after the super call.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        cancelAndFinish();
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // homeAction may hold no function, in which case nothing runs; super is called in both
            // cases.
            Function0 liveValue = ((OriginActivityModel) viewModel.getValue()).homeAction.getValue();
            if (liveValue != null) {
                liveValue.invoke();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus gain, as well as once in onCreate.
        if (hasFocus) {
            updateWindowForRegion();
        }
    }
}
