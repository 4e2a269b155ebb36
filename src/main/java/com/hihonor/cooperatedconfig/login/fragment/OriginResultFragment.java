package com.hihonor.cooperatedconfig.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.p1_2;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import account.AccountInfo;

import assist.OriginEntryPoint;
import assist.OriginRepository;

import app.login.binding.DeviceLoginBinding;
import app.login.binding.DeviceLoginBindingImpl;

import assist.login.callbacks.ConfigApi;
import assist.login.callbacks.OriginResultAction;
import assist.login.callbacks.ViewModelExtrasProvider;

import com.bumptech.glide.d;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import components.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.ServiceCImpl;

import lang.LazyHolder;

import reflect.Reflection;

import support.Preconditions;

import util.Checks;
import util.MmkvStore;

/**
 * Login success screen: it binds the account from "LOGIN_RESULT" and marks loginSuccess in the
 * shared model.
 */
public final class OriginResultFragment extends Fragment implements GeneratedComponentManager {
    public ViewComponentManager.FragmentContextWrapper componentContext;
    public boolean disableGetContextFix;
    public volatile FragmentComponentManager componentManager;
    public OriginRepository originRepository;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public final LazyHolder lazyEntryPoint = new LazyHolder(
        new OriginResultAction(this, 2)
    );

    public final ViewModelLazy viewModelLazy = Preconditions.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(OriginActivityModel.class),
        new p1_2(this, 15),
        new ViewModelExtrasProvider(this, 7),
        new p1_2(this, 16)
    );

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ViewComponentManager.FragmentContextWrapper wrapper = this.componentContext;
        // Allows repeated attach only to the same activity.
        Checks.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // The repository is injected once per instance.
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
        // Double-checked lazy creation of the component manager.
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
        ViewComponentManager.FragmentContextWrapper result;
        // Null while detached unless disableGetContextFix is set.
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
        return d.O(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = new ViewComponentManager.FragmentContextWrapper(context, this);
            disableGetContextFix = com.bumptech.glide.c_2.B(super.getContext());
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((OriginEntryPoint) lazyEntryPoint.getValue()).start();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        Checks.checkNotNullParameter(layoutInflater, "inflater");
        int stability = DeviceLoginBinding.STABILITY;
        DataBinderMapperImpl mapper = DataBindingUtil.a;
        ViewDataBinding inflate = (DeviceLoginBinding) ViewDataBinding.k(
            layoutInflater,
            R.layout.login_fragment_origin_result,
            viewGroup
        );
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        // The parcelable may be absent, in which case device is null and the binding shows no
        // account.
        AccountInfo device = (AccountInfo) requireArguments().getParcelable("LOGIN_RESULT");
        DeviceLoginBindingImpl bindingImpl = (DeviceLoginBindingImpl) inflate;
        bindingImpl.device = device;
        synchronized (bindingImpl) {
            // Marks the device field dirty before the bindings run, so the first pass displays it.
            bindingImpl.dirtyFlags |= 1L;
        }
        bindingImpl.h(1);
        bindingImpl.p();
        View root = inflate.mRoot;
        Checks.checkNotNullExpressionValue(root, "let(...)");
        return root;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater layoutInflater = getLayoutInflater(bundle);
        return layoutInflater.cloneInContext(new ViewComponentManager.FragmentContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        getViewModel().titleText.j(
            getString(R.string.login_login_success)
        );
        // The success state is set again on every resume, along with the title and actions shared
        // with the other login screens.
        getViewModel().loginSuccess.j(Boolean.TRUE);
        // A primary action is set only when MmkvStore is not ready; a secondary action is always
        // present.
        if (MmkvStore.isReady()) {
            getViewModel().primaryAction.j(null);
        } else {
            getViewModel().primaryAction.j(
                new OriginResultAction(this, 0)
            );
        }
        getViewModel().secondaryAction.j(
            new OriginResultAction(this, 1)
        );
        getViewModel().retryAction.j(null);
    }

    public final OriginActivityModel getViewModel() {
        return (OriginActivityModel) viewModelLazy.getValue();
    }
}
