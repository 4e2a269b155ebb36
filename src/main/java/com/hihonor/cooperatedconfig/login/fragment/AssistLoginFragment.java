/*
 * Shows a dialog bound to AssistActivityModel during the device login step. The dialog can be
 * closed neither by the back key nor by touching outside it.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.ActivityViewModelProducer;
import androidx.lifecycle.ViewModelLazy;

import app.login.binding.BaseAssistModelBinding;
import app.login.binding.DeviceLoggingBinding;

import assist.login.callbacks.AssistLoginHiltFragment;
import assist.login.callbacks.BackKeyListener;
import assist.login.callbacks.ViewModelExtrasProvider;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;

import kotlin.jvm.internal.Reflection;

import support.Preconditions;

public final class AssistLoginFragment extends AssistLoginHiltFragment {

    public static final int INIT_MARKER;

    /**
     * Built lazily with its own producer indices 3 and 4 and extras provider 1; it is first
     * resolved in onCreateDialog.
     */
    public final ViewModelLazy viewModel = Preconditions.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AssistActivityModel.class), new ActivityViewModelProducer(this, 3), new ViewModelExtrasProvider(this, 1),
            new ActivityViewModelProducer(this, 4));

    public final AssistLoginFragment owner = this;

    static {
        INIT_MARKER = 0;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // The model is assigned directly, dirty bit 1 is marked, property 4 is notified and a
        // rebind is requested, so the layout reads the model.
        ViewDataBinding baseAssistModelBinding = (BaseAssistModelBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.login_fragment_assist_login, null, false, null);
        baseAssistModelBinding.setLifecycleOwner(owner);
        AssistActivityModel assistActivityModel = (AssistActivityModel) viewModel.getValue();
        DeviceLoggingBinding deviceLoggingBinding = (DeviceLoggingBinding) baseAssistModelBinding;
        deviceLoggingBinding.model = assistActivityModel;
        synchronized (deviceLoggingBinding) {
            deviceLoggingBinding.mDirtyFlags |= 1L;
        }
        deviceLoggingBinding.notifyPropertyChanged(4);
        deviceLoggingBinding.requestRebind();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), 33948078);
        builder.setView(baseAssistModelBinding.getRoot());
        Dialog create = builder.create();
        // Both cancel paths are disabled, and BackKeyListener handles key events, so the dialog
        // closes only through code.
        create.setCancelable(false);
        create.setCanceledOnTouchOutside(false);
        create.setOnKeyListener(new BackKeyListener(0));
        return create;
    }
}
