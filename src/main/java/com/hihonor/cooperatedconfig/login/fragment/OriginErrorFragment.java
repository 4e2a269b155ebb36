/*
 * Shows a login error as an alert dialog that cannot be cancelled, whose message is the string
 * resource ID passed in the "LOGIN_ERROR" argument. Dagger Hilt supplies the dependencies:
 * onAttach wraps the host context, builds the component through generatedComponent() and fills
 * originRepository once, so injection is done before onCreate. onCreate then resolves
 * lazyEntryPoint as a SessionManager and starts it. onCreateDialog builds the dialog, styles its
 * window and hands its key and show events to FragmentKeyListener and DialogShowListener.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LoginFragmentSupplier;

import assist.SessionManager;
import assist.OriginRepository;

import assist.login.callbacks.DialogShowListener;
import assist.login.callbacks.FragmentKeyListener;
import assist.login.callbacks.SessionApi;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import com.hihonor.cooperatedconfig.R;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.ServiceCImpl;

import app.coroutine.SpanUtils;

import kotlin.Lazy;
import kotlin.LazyKt;


public final class OriginErrorFragment extends DialogFragment implements GeneratedComponentManager {
    public static final int STABILITY;
    /**
     * Context wrapper built once in initializeComponentContext; getContext returns it in place of
     * the raw host context.
     */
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
     * Guards injection so that whichever onAttach overload runs first sets originRepository, and
     * later attaches keep it.
     */
    public boolean injected = false;

    /**
     * Resolved on the first getValue() in onCreate and cached, so the SessionManager is looked up
     * once per fragment instance.
     */
    public final Lazy lazyEntryPoint = LazyKt.lazy(
        new LoginFragmentSupplier(5, this)
    );

    static {
        STABILITY = 0;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper wrapper = this.componentContext;
        // Throws IllegalStateException when the fragment is reattached to an activity other than
        // the one its cached wrapper was built for, because componentContext would still point at
        // the old activity.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            // The component is cast to SessionApi and then ServiceCImpl to reach the singleton
            // originRepositoryProvider.
            originRepository = (OriginRepository) ((ServiceCImpl) (SessionApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            originRepository = (OriginRepository) ((ServiceCImpl) (SessionApi) generatedComponent())
                    .singletonComponent.originRepositoryProvider.get();
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the outer check skips the lock once the manager exists, and the
        // inner check stops two threads from each creating one on concurrent first calls.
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
        // Before attach super.getContext() is null, so null is returned unless the library flag
        // turns this check off, in which case the wrapper path is taken.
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

    /**
     * Runs its body only while componentContext is null, so the wrapper and the flag come from the
     * context seen on the first call.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = FragmentComponentManager.createContextWrapper(context, this);
            disableGetContextFix = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Starts the SessionManager from lazyEntryPoint on every create; onAttach has already run, so
     * injection is complete by then.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((SessionManager) lazyEntryPoint.getValue()).start();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The theme is given as a raw resource integer; requireContext() throws if the fragment is
        // not attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(
            requireContext(),
            33947691
        );
        // The argument is read as a string resource ID; requireArguments() throws when the
        // fragment was created without arguments.
        builder.setMessage(requireArguments().getInt("LOGIN_ERROR"));
        // A null listener still lets the button dismiss the dialog, as AlertDialog does for any
        // button click.
        builder.setPositiveButton(R.string.login_ok, null);
        AlertDialog create = builder.create();

        Intrinsics.checkNotNull(create);
        Window window = create.getWindow();
        // getWindow() can return null, so the system UI styling is applied only when a window
        // exists.
        if (window != null) {
            SpanUtils.setSystemUiForTheme(window);
        }
        // With cancelling off, back presses and touches outside do not dismiss the dialog; key
        // events still reach FragmentKeyListener.
        create.setCancelable(false);
        create.setOnKeyListener(new FragmentKeyListener(this, 2));
        create.setOnShowListener(new DialogShowListener(create, this, 2));
        return create;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Clones the inflater with the fragment's component wrapper so that views inflated for
        // this fragment share its injection context.
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
