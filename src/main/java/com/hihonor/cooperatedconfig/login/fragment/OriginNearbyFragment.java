package com.hihonor.cooperatedconfig.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.p1_2;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import animation.AnimationDriver;

import assist.OriginEntryPoint;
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

import helpers.EdgeToEdgeUtils;

import host.OriginHost;

import lang.LazyHolder;

import logging.ActivityBatch;

import observers.ObserverAdapter;

import playback.PlaybackAction;

import reflect.Reflection;

import support.Preconditions;

import util.Checks;
import util.MmkvStore;

/**
 * Nearby-login screen: on a fresh create it resets the channel and session, then watches channel
 * and connection state.
 */
public final class OriginNearbyFragment extends OriginNearbyHiltFragment {
    public static final int STABILITY;
    public OriginRepository originRepository;

    public final LazyHolder lazyEntry = new LazyHolder(
        new OriginNearbyProviderLambda(this, 3)
    );

    public final LazyHolder lazyChannel = new LazyHolder(
        new OriginNearbyProviderLambda(this, 2)
    );

    public final LazyHolder lazySession = new LazyHolder(
        new OriginNearbyProviderLambda(this, 4)
    );

    public final ViewModelLazy viewModelLazy = Preconditions.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(OriginActivityModel.class),
        new p1_2(this, 9),
        new ViewModelExtrasProvider(this, 4),
        new p1_2(this, 10)
    );

    public final OriginNearbyFragment self;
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
        getViewModel().titleText.j(getString(R.string.login_quick_login));
        getViewModel().animationEnabled.j(Boolean.FALSE);
        // The reset runs only on a first create, so a configuration change keeps the live channel
        // and session.
        if (bundle == null) {
            OriginNearbyState nearbyState = (OriginNearbyState) lazyChannel.getValue();
            ActivityBatch.log("OriginChannel", "reset");
            // The channel job is cancelled before the channel reference is cleared.
            EdgeToEdgeUtils.cancel(nearbyState.channelJob);
            nearbyState.channel = null;
            OriginSession session = (OriginSession) lazySession.getValue();
            ActivityBatch.log("OriginSession", "reset");
            // All four session jobs are cancelled before the session id is closed, so none of them
            // can use the id after it is closed.
            EdgeToEdgeUtils.cancel(session.timerJob);
            EdgeToEdgeUtils.cancel(session.observeJob);
            EdgeToEdgeUtils.cancel(session.requestJob);
            EdgeToEdgeUtils.cancel(session.notifyJob);
            String sessionId = session.sessionId;
            if (sessionId != null) {
                // A failure to close the session is caught, and the id is still cleared
                // afterwards.
                try {
                    session.client.closeSession(sessionId);
                } catch (Throwable error) {
                    com.bumptech.glide.e_2.e(error);
                }
            }
            session.sessionId = null;
        }
        LiveData channelState = ((OriginEntryPoint) lazyEntry.getValue()).channelState;
        // Both observers are owned by this fragment, so they stop when the fragment is destroyed.
        channelState.e(
            self, new ObserverAdapter(6, new OriginNearbyUpdateLambda(this, 0))
        );
        LiveData connection = (MutableLiveData) getViewModel().connectionState.getValue();
        connection.e(
            self, new ObserverAdapter(6, new OriginNearbyUpdateLambda(this, 1))
        );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Checks.checkNotNullParameter(inflater, "inflater");
        int stability = BaseOriginActionBinding.STABILITY;
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        BaseOriginActionBinding inflate = (BaseOriginActionBinding) ViewDataBinding.k(
            inflater,
            R.layout.login_fragment_origin_nearby,
            container
        );
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof OriginHost) {
            OriginHost host = (OriginHost) fragmentActivity;
        }
        OriginActivityModel model = getViewModel();
        NearbyLoginBindingImpl bindingImpl = (NearbyLoginBindingImpl) inflate;
        bindingImpl.model = model;
        synchronized (bindingImpl) {
            // This dirty bit for the model must be set before the bindings run, so the model is
            // applied on the first pass.
            bindingImpl.dirtyFlags |= 0x10L;
        }
        bindingImpl.h(4);
        bindingImpl.p();
        // The binding is kept for the animation control in onResume and onDestroy.
        binding = inflate;
        View root = inflate.mRoot;
        Checks.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A primary action is offered only when MmkvStore is not ready.
        if (MmkvStore.isReady()) {
            getViewModel().primaryAction.j(null);
        } else {
            getViewModel().primaryAction.j(
                new OriginNearbyProviderLambda(this, 0)
            );
        }
        getViewModel().secondaryAction.j(null);
        getViewModel().retryAction.j(
            new OriginNearbyProviderLambda(this, 1)
        );
        Object value = getViewModel().animationEnabled.d();
        Checks.checkNotNull(value);
        // animationEnabled is set to FALSE in onCreate and checked for non-null here; when it is
        // false, the view asks for the animation to play.
        if (!(Boolean) value) {
            BaseOriginActionBinding binding2 = binding;
            if (binding2 != null) {
                LottieAnimationView lottieAnimationView = binding2.animationView;
                if (lottieAnimationView != null) {
                    lottieAnimationView.P.add(PlaybackAction.PLAY_OPTION);
                    lottieAnimationView.J.j();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        ActivityBatch.log(
            "OriginNearbyFragment",
            "onDestroy,cancelAnimation"
        );
        BaseOriginActionBinding binding2 = binding;
        if (binding2 != null) {
            LottieAnimationView lottieAnimationView = binding2.animationView;
            if (lottieAnimationView != null) {
                AnimationDriver animator = lottieAnimationView.J.b;
                // The animation is cancelled only when its driver exists and is currently running.
                if (animator == null ? false : animator.running) {
                    lottieAnimationView.e();
                }
            }
        }
        super.onDestroy();
    }

    public final OriginActivityModel getViewModel() {
        return (OriginActivityModel) viewModelLazy.getValue();
    }
}
