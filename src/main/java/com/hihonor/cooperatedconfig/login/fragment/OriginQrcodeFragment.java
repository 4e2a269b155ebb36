/*
 * Shows a QR code that carries the "LOGIN_PIN_CODE" argument. onCreate appends the hexadecimal
 * form of the PIN's hash code, sizes the code from the display metrics held by the injected
 * OriginRepository and encodes it through the repository's config as a QrcodeDomain. It stores the
 * resulting bitmap, or null on failure, in the model's qrcodeBitmap, and onDestroy recycles that
 * bitmap. Dagger Hilt injection runs in onAttach, so originRepository must be set before onCreate.
 * onResume fills the title and the actions.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ActivityViewModelProducer;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LoginFragmentSupplier;

import assist.OriginRepository;

import app.login.binding.QrcodeBinding;
import app.login.binding.QrcodeBindingImpl;

import assist.login.callbacks.DeviceApi;
import assist.login.callbacks.NearbyNavigation;
import assist.login.callbacks.ViewModelExtrasProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.ServiceCImpl;

import host.OriginHost;

import app.result.ResultKt;

import app.helpers.ActivityBatch;

import qrcode.QrcodeDomain;

import kotlin.jvm.internal.Reflection;

import support.Preconditions;

import util.MmkvStore;

public final class OriginQrcodeFragment extends Fragment implements GeneratedComponentManager {
    public android.content.ContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Volatile so that a manager created under the lock in generatedComponent is seen fully built
     * by threads that skip the lock.
     */
    public volatile FragmentComponentManager componentManager;
    public OriginRepository originRepository;
    public final Object componentManagerLock = new Object();
    /**
     * Set once on the first attach, so the repository is fetched one time per instance.
     */
    public boolean injected = false;

    /**
     * ViewModelLazy caches the model after the first getValue(), so every getViewModel() call
     * returns the same instance.
     */
    public final ViewModelLazy viewModelLazy = Preconditions.createViewModelLazy(
        this,
        Reflection.getOrCreateKotlinClass(OriginActivityModel.class),
        new ActivityViewModelProducer(this, 13),
        new ViewModelExtrasProvider(this, 6),
        new ActivityViewModelProducer(this, 14)
    );

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper wrapper = this.componentContext;
        // Throws IllegalStateException when the fragment is reattached to another activity, since
        // the cached wrapper still refers to the first one.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            originRepository = (OriginRepository) ((ServiceCImpl) (DeviceApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            originRepository = (OriginRepository) ((ServiceCImpl) (DeviceApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the lock is entered only while the manager is missing, and the
        // inner check keeps concurrent first calls from creating two managers.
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
        // Returns null before attach unless the library flag says to return the wrapper anyway.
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
        // The wrapper and the flag are computed on the first call only and then kept.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        OriginActivityModel viewModel = getViewModel();
        OriginRepository originRepository2 = originRepository;
        Object bitmap = null;
        // originRepository is filled in onAttach; reaching onCreate without it throws
        // UninitializedPropertyAccessException, so the throw null that follows is never reached.
        if (originRepository2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("originRepository");
            throw null;
        }
        // getString returns null for a missing key; that null then fails checkNotNull inside the
        // try, so the failure is logged and no bitmap is made.
        String string = requireArguments().getString("LOGIN_PIN_CODE");
        Object obj;
        try {
            Intrinsics.checkNotNull(string);
            // Example: the PIN "1234" has hashCode 1509442, which is 170842 in hexadecimal, giving
            // "1234170842"; a negative hash gives eight hex digits in two's complement.
            String qrcodeContent = string + Integer.toHexString(string.hashCode());
            // Size example: a 1080 x 2400 display gives min(720, 800) = 720, a 720-pixel square,
            // while 2400 x 1080 in landscape gives min(1600, 360) = 360; the width is doubled
            // before the integer division, so 1000 wide gives 666.
            DisplayMetrics displayMetrics = originRepository2
                .context.getResources().getDisplayMetrics();
            // Two thirds of the screen width, at most a third of its height.
            int size = Math.min(displayMetrics.widthPixels * 2 / 3, displayMetrics.heightPixels / 3);
            // The repository's config is cast to QrcodeDomain; a failing cast or encode is caught
            // below like any other Throwable.
            obj = ((QrcodeDomain)
                originRepository2.config).encode(size, size, qrcodeContent);
        } catch (Throwable th) {
            // Encoding errors become a Kotlin Result failure value instead of escaping onCreate.
            obj = kotlin.ResultKt.createFailure(th);
        }
        // exceptionOrNull returns null on success, and only then is obj taken as the bitmap; on
        // failure the error is logged and qrcodeBitmap becomes null.
        Throwable error = ResultKt.exceptionOrNull(obj);
        if (error == null) {
            bitmap = obj;
        } else {
            ActivityBatch.logError(
                "OriginRepository",
                "generateQrcodeBitmap fail",
                error
            );
        }
        viewModel.qrcodeBitmap = (Bitmap) bitmap;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only when it is present and not already recycled.
        Bitmap bitmap = getViewModel().qrcodeBitmap;
        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                bitmap = null;
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        int stability = QrcodeBinding.DEFAULT_VALUE;
        ViewDataBinding inflate = (QrcodeBinding) ViewDataBinding.inflateInternal(
            layoutInflater,
            R.layout.login_fragment_origin_qrcode,
            viewGroup
        , false, null);
        inflate.setLifecycleOwner(getViewLifecycleOwner());
        OriginActivityModel model = getViewModel();
        QrcodeBindingImpl bindingImpl = (QrcodeBindingImpl) inflate;
        bindingImpl.model = model;
        // Marks the model field dirty under the binding's lock, then notifies the change and
        // requests a rebind so that the layout picks up the model.
        synchronized (bindingImpl) {
            bindingImpl.mDirtyFlags |= 1L;
        }
        bindingImpl.notifyPropertyChanged(4);
        bindingImpl.requestRebind();
        FragmentActivity fragmentActivity = requireActivity();
        if (fragmentActivity instanceof OriginHost) {
            OriginHost host = (OriginHost) fragmentActivity;
        }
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
        getViewModel().titleText.setValue(getString(R.string.login_scan_code));
        // When MmkvStore.isReady() is true there is no primary action; otherwise
        // NearbyNavigation.INSTANCE is set.
        if (MmkvStore.isReady()) {
            getViewModel().primaryAction.setValue(null);
        } else {
            getViewModel().primaryAction.setValue(NearbyNavigation.INSTANCE);
        }
        getViewModel().secondaryAction.setValue(null);
        // The retry action is a LoginFragmentSupplier tied to this fragment and is set again on
        // every resume, replacing whatever the previous screen left.
        getViewModel().retryAction.setValue(
            new LoginFragmentSupplier(8, this)
        );
    }

    public final OriginActivityModel getViewModel() {
        return (OriginActivityModel) viewModelLazy.getValue();
    }
}
