/*
 * Shows the result of a successful login: the "LOGIN_RESULT" argument is read as an AccountInfo
 * parcelable and bound into the layout as the device. Dagger Hilt injection happens in onAttach,
 * after which onCreate resolves lazyEntryPoint as a SessionManager and starts it. Each resume
 * writes the success title, sets loginSuccess to true and fills the primary, secondary and retry
 * actions of the OriginActivityModel, choosing the primary action from MmkvStore.isReady().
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

import account.AccountInfo;

import assist.SessionManager;
import assist.OriginRepository;

import app.login.binding.DeviceLoginBinding;
import app.login.binding.DeviceLoginBindingImpl;

import assist.login.callbacks.ConfigApi;
import assist.login.callbacks.OriginResultAction;
import assist.login.callbacks.ViewModelExtrasProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.ServiceCImpl;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.internal.Reflection;

import support.Preconditions;

import util.MmkvStore;

public final class OriginResultFragment extends Fragment implements GeneratedComponentManager {
    public android.content.ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Volatile so the double-checked creation in generatedComponent hands other threads a fully
     * built manager.
     */
    public volatile FragmentComponentManager componentManager;
    public OriginRepository originRepository;
    public final Object componentManagerLock = new Object();
    /**
     * Set by whichever onAttach overload runs first, so originRepository is fetched only once.
     */
    public boolean injected = false;

    /**
     * Built by OriginResultAction with this fragment, and resolved on the first getValue() in
     * onCreate.
     */
    public final Lazy lazyEntryPoint = LazyKt.lazy(
        new OriginResultAction(this, 2)
    );

    /**
     * ViewModelLazy resolves the OriginActivityModel on first use and returns the cached instance
     * after that.
     */
    public final ViewModelLazy viewModelLazy = Preconditions.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(OriginActivityModel.class),
        new ActivityViewModelProducer(this, 15),
        new ViewModelExtrasProvider(this, 7),
        new ActivityViewModelProducer(this, 16)
    );

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper wrapper = this.componentContext;
        // Fails with IllegalStateException on reattach to a different activity, because
        // componentContext is built once and still wraps the first one.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            originRepository = (OriginRepository) ((ServiceCImpl) (ConfigApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            originRepository = (OriginRepository) ((ServiceCImpl) (ConfigApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final Object generatedComponent() {
        // The lock is taken only while the manager is missing; the inner check keeps concurrent
        // first calls from creating two.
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
        // Runs its body only on the first call, so the wrapper and the flag come from the context
        // seen then.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Starts the SessionManager on every create, including re-creation from saved state, unlike
     * the fresh-create checks in the login and nearby screens.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((SessionManager) lazyEntryPoint.getValue()).start();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        int stability = DeviceLoginBinding.DEFAULT_VALUE;
        ViewDataBinding inflate = (DeviceLoginBinding) ViewDataBinding.inflateInternal(
            layoutInflater,
            R.layout.login_fragment_origin_result,
            viewGroup
        , false, null);
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        // getParcelable returns null when the key is missing, and the binding then receives a null
        // device; requireArguments() throws when there are no arguments at all.
        AccountInfo device = (AccountInfo) requireArguments().getParcelable("LOGIN_RESULT");
        DeviceLoginBindingImpl bindingImpl = (DeviceLoginBindingImpl) inflate;
        bindingImpl.device = device;
        // Marks the device field dirty under the binding's lock, then notifies the change and
        // schedules a rebind so that the layout reads the new device.
        synchronized (bindingImpl) {
            bindingImpl.mDirtyFlags |= 1L;
        }
        bindingImpl.notifyPropertyChanged(1);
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
        // The title and loginSuccess are written on every resume, because other login screens
        // write the same model fields when they come to the front.
        getViewModel().titleText.setValue(
            getString(R.string.login_login_success)
        );
        getViewModel().loginSuccess.setValue(Boolean.TRUE);
        // No primary action is set when MmkvStore.isReady() is true; otherwise an
        // OriginResultAction is offered.
        if (MmkvStore.isReady()) {
            getViewModel().primaryAction.setValue(null);
        } else {
            getViewModel().primaryAction.setValue(
                new OriginResultAction(this, 0)
            );
        }
        // Unlike the other screens, this one sets a secondary action and clears the retry action.
        getViewModel().secondaryAction.setValue(
            new OriginResultAction(this, 1)
        );
        getViewModel().retryAction.setValue(null);
    }

    public final OriginActivityModel getViewModel() {
        return (OriginActivityModel) viewModelLazy.getValue();
    }
}
