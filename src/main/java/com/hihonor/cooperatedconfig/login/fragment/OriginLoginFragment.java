/*
 * Shows the login progress screen. On a fresh create it starts the session timer on the IO
 * dispatcher, replaces any earlier timer job on the OriginSession, fills the model's process text
 * and launches LoginStateContinuation on the lifecycle scope. Dagger Hilt supplies the
 * dependencies through the same attach, context-wrapping and double-checked component path as the
 * other login fragments. onCreateView binds the OriginActivityModel into the layout, and each
 * onResume sets the title and clears the primary, secondary and retry actions.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ActivityViewModelProducer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LoginFragmentSupplier;

import assist.OriginRepository;
import assist.OriginSession;
import assist.SessionTimerKt;

import app.login.binding.BaseOriginTextBinding;
import app.login.binding.LoadingOriginBinding;

import assist.login.callbacks.ChannelApi;
import assist.login.callbacks.LoginStateContinuation;
import assist.login.callbacks.ViewModelExtrasProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.ServiceCImpl;

import app.coroutine.SpanUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Reflection;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import support.Preconditions;


public final class OriginLoginFragment extends Fragment implements GeneratedComponentManager {
    public static final int STABILITY;
    public android.content.ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Read without the lock in generatedComponent, so it must stay volatile for the double-checked
     * creation to publish a complete manager.
     */
    public volatile FragmentComponentManager componentManager;
    public OriginRepository originRepository;
    public final Object componentManagerLock = new Object();
    /**
     * Set by the first onAttach call, so a second attach does not fetch originRepository again.
     */
    public boolean injected = false;

    /**
     * Resolved in onCreate only when there is no saved state, and cast there to OriginSession.
     */
    public final Lazy lazyRepositoryHolder = LazyKt.lazy(
        new LoginFragmentSupplier(6, this)
    );

    /**
     * ViewModelLazy resolves the OriginActivityModel on the first getViewModel() and returns the
     * same instance after that.
     */
    public final ViewModelLazy viewModelLazy = Preconditions.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(OriginActivityModel.class),
        new ActivityViewModelProducer(this, 7),
        new ViewModelExtrasProvider(this, 3),
        new ActivityViewModelProducer(this, 8)
    );
    public final OriginLoginFragment self = this;

    static {
        STABILITY = 0;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper wrapper = this.componentContext;
        // Fails fast when the fragment is reattached to a different activity, because
        // componentContext is built once and would still wrap the first one.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            originRepository = (OriginRepository) ((ServiceCImpl) (ChannelApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            originRepository = (OriginRepository) ((ServiceCImpl) (ChannelApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final Object generatedComponent() {
        // The lock is taken only while the manager is missing; the inner check prevents two
        // managers when first calls run concurrently.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        android.content.ContextWrapper result;
        // Returns null before attach unless the library flag disables this check.
        if (super.getContext() == null && !disableGetContextFix) {
            result = null;
        } else {
            initializeComponentContext();
            result = componentContext;
        }
        return result;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // Builds the wrapper and reads the flag on the first call only; later calls keep the
        // values computed from that first context.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only on a fresh create: after re-creation the bundle is non-null and the timer already
        // running is left alone.
        if (bundle == null) {
            OriginSession session = (OriginSession) lazyRepositoryHolder.getValue();
            // sessionTimer runs as a coroutine on Dispatchers.getIO(); the returned Job is kept so
            // that the timer can be cancelled later.
            Job job = SpanUtils.runWithContext(Dispatchers.getIO(),
                    (scope, continuation) -> SessionTimerKt.sessionTimer(session, (Continuation) continuation), 2);
            // Replace any running timer with the newly started one.
            SpanUtils.cancelJob(session.timerJob);
            // OriginNearbyFragment cancels this stored job when it resets the session.
            session.timerJob = job;
        }
        // Runs on every create, including re-creation, so the text is always set from the current
        // resources.
        getViewModel().processText.setValue(
            getString(R.string.login_process_link)
        );
        // launchWhenStarted runs the block only while the lifecycle is at least STARTED, suspends
        // it below that state, and cancels it when the lifecycle is destroyed.
        LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(
            new LoginStateContinuation(this, null)
        );
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated with attachToParent false, because the fragment manager adds the returned root
        // to the container itself.
        ViewDataBinding inflate = (BaseOriginTextBinding) ViewDataBinding.inflateInternal(
            layoutInflater,
            R.layout.login_fragment_origin_login,
            viewGroup
        , false, null);
        // Using the view lifecycle owner stops LiveData-driven binding updates once the view is
        // destroyed, even while the fragment instance lives on.
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        OriginActivityModel model = getViewModel();
        LoadingOriginBinding bindingImpl = (LoadingOriginBinding) inflate;
        bindingImpl.model = model;
        // Marks the model field dirty under the binding's own lock, then notifies the property
        // change and schedules a rebind so that binding expressions read the new model.
        synchronized (bindingImpl) {
            bindingImpl.mDirtyFlags |= 2L;
        }
        bindingImpl.notifyPropertyChanged(4);
        bindingImpl.requestRebind();
        View root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "let(...)");
        return root;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(bundle);
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The other login fragments write these same model fields in their own onResume, so this
        // screen sets its title again and clears all three actions each time it comes to the
        // front.
        getViewModel().titleText.setValue(
            getString(R.string.login_honor_account)
        );
        getViewModel().primaryAction.setValue(null);
        getViewModel().secondaryAction.setValue(null);
        getViewModel().retryAction.setValue(null);
    }

    public final OriginActivityModel getViewModel() {
        return (OriginActivityModel) viewModelLazy.getValue();
    }
}
