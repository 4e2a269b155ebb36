/*
 * Runs the nearby quick-login screen on top of OriginNearbyHiltFragment. On a fresh create it
 * resets the shared state: it cancels the nearby state's reset job and clears its origin, cancels
 * the session's timer, login, ping and poll jobs, and closes any open session ID. It then observes
 * SessionManager.stateLiveData and the model's connection state, each handled by an
 * OriginNearbyUpdateLambda. onResume sets the primary and retry actions and may start the Lottie
 * animation, and onDestroy cancels that animation if it is still running.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import kotlin.jvm.internal.Intrinsics;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ActivityViewModelProducer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import assist.SessionManager;
import assist.OriginNearbyState;
import assist.OriginRepository;
import assist.OriginSession;

import app.login.binding.BaseOriginActionBinding;
import app.login.binding.NearbyLoginBindingImpl;

import assist.login.callbacks.OriginNearbyHiltFragment;
import assist.login.callbacks.OriginNearbyProviderLambda;
import assist.login.callbacks.OriginNearbyUpdateLambda;
import assist.login.callbacks.ViewModelExtrasProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import app.coroutine.SpanUtils;

import host.OriginHost;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.helpers.ActivityBatch;

import app.login.assist.LambdaObserver;

import kotlin.jvm.internal.Reflection;

import support.Preconditions;

import util.MmkvStore;

public final class OriginNearbyFragment extends OriginNearbyHiltFragment {
    public static final int STABILITY;
    public OriginRepository originRepository;

    /**
     * All three lazies are resolved in onCreate and cast there: lazyEntry to SessionManager,
     * lazyChannel to OriginNearbyState and lazySession to OriginSession.
     */
    public final Lazy lazyEntry = LazyKt.lazy(
        new OriginNearbyProviderLambda(this, 3)
    );

    public final Lazy lazyChannel = LazyKt.lazy(
        new OriginNearbyProviderLambda(this, 2)
    );

    public final Lazy lazySession = LazyKt.lazy(
        new OriginNearbyProviderLambda(this, 4)
    );

    /**
     * ViewModelLazy resolves the OriginActivityModel on the first getViewModel() and reuses that
     * instance afterwards.
     */
    public final ViewModelLazy viewModelLazy = Preconditions.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(OriginActivityModel.class),
        new ActivityViewModelProducer(this, 9),
        new ViewModelExtrasProvider(this, 4),
        new ActivityViewModelProducer(this, 10)
    );

    public final OriginNearbyFragment self;
    /**
     * Set in onCreateView so that onResume and onDestroy can reach the animation view; it is null
     * until the view has been created.
     */
    public BaseOriginActionBinding binding;

    static {
        STABILITY = 0;
    }

    public OriginNearbyFragment() {
        self = this;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // animationEnabled is set to false here, before any view exists, so the first onResume
        // starts the animation.
        getViewModel().titleText.setValue(getString(R.string.login_quick_login));
        getViewModel().animationEnabled.setValue(Boolean.FALSE);
        // Reset only when not restoring from saved state, so a re-created fragment keeps the
        // running session and channel.
        if (bundle == null) {
            OriginNearbyState nearbyState = (OriginNearbyState) lazyChannel.getValue();
            ActivityBatch.log("OriginChannel", "reset");
            SpanUtils.cancelJob(nearbyState.resetJob);
            nearbyState.origin = null;
            OriginSession session = (OriginSession) lazySession.getValue();
            ActivityBatch.log("OriginSession", "reset");
            SpanUtils.cancelJob(session.timerJob);
            SpanUtils.cancelJob(session.loginJob);
            SpanUtils.cancelJob(session.pingJob);
            SpanUtils.cancelJob(session.pollJob);
            String sessionId = session.sessionId;
            // closeSession is skipped when no session is open; any exception it throws is caught
            // and not rethrown, and the ID is cleared either way.
            if (sessionId != null) {
                try {
                    session.connection.closeSession(sessionId);
                } catch (Throwable error) {
                    kotlin.ResultKt.createFailure(error);
                }
            }
            session.sessionId = null;
        }
        // Both observers are tied to the fragment's own lifecycle rather than the view's, so they
        // stay registered until onDestroy and are not added again when the view is re-created.
        LiveData channelState = ((SessionManager) lazyEntry.getValue()).stateLiveData;
        channelState.observe(
            self, new LambdaObserver(6, new OriginNearbyUpdateLambda(this, 0))
        );
        // connectionState is itself read through getValue() to reach the LiveData that gets
        // observed.
        LiveData connection = (MutableLiveData) getViewModel().connectionState.getValue();
        connection.observe(
            self, new LambdaObserver(6, new OriginNearbyUpdateLambda(this, 1))
        );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        BaseOriginActionBinding inflate = (BaseOriginActionBinding) ViewDataBinding.inflateInternal(
            inflater,
            R.layout.login_fragment_origin_nearby,
            container
        , false, null);
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof OriginHost) {
            OriginHost host = (OriginHost) fragmentActivity;
        }
        OriginActivityModel model = getViewModel();
        NearbyLoginBindingImpl bindingImpl = (NearbyLoginBindingImpl) inflate;
        bindingImpl.model = model;
        // Marks the model field dirty under the binding's lock, then notifies the change and
        // requests a rebind so that the layout reads the new model.
        synchronized (bindingImpl) {
            bindingImpl.mDirtyFlags |= 0x10L;
        }
        bindingImpl.notifyPropertyChanged(4);
        bindingImpl.requestRebind();
        binding = inflate;
        View root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When MmkvStore.isReady() is true, no primary action is offered; otherwise an
        // OriginNearbyProviderLambda is set.
        if (MmkvStore.isReady()) {
            getViewModel().primaryAction.setValue(null);
        } else {
            getViewModel().primaryAction.setValue(
                new OriginNearbyProviderLambda(this, 0)
            );
        }
        getViewModel().secondaryAction.setValue(null);
        getViewModel().retryAction.setValue(
            new OriginNearbyProviderLambda(this, 1)
        );
        // checkNotNull throws if the flag was never set; onCreate always sets it, so it is
        // non-null here.
        Object value = getViewModel().animationEnabled.getValue();
        Intrinsics.checkNotNull(value);
        // The animation plays on resume only while the flag is false, and only when both the
        // binding and its animation view exist.
        if (!(Boolean) value) {
            BaseOriginActionBinding binding2 = binding;
            if (binding2 != null) {
                LottieAnimationView lottieAnimationView = binding2.animationView;
                if (lottieAnimationView != null) {
                    lottieAnimationView.playAnimation();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Logs, then stops the Lottie animation before the superclass teardown runs.
        ActivityBatch.log(
            "OriginNearbyFragment",
            "onDestroy,cancelAnimation"
        );
        BaseOriginActionBinding binding2 = binding;
        if (binding2 != null) {
            LottieAnimationView lottieAnimationView = binding2.animationView;
            if (lottieAnimationView != null) {
                // The animation is cancelled only while it is running.
                if (lottieAnimationView.isAnimating()) {
                    lottieAnimationView.cancelAnimation();
                }
            }
        }
        super.onDestroy();
    }

    public final OriginActivityModel getViewModel() {
        return (OriginActivityModel) viewModelLazy.getValue();
    }
}
