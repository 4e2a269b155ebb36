/*
 * Shows the outcome of the device login as an image and a message. onCreate chooses both from the
 * fragment arguments: the success image and a message naming the nearby device when the arguments
 * contain "LOGIN_RESULT", otherwise the failure image and the string resource given by
 * "LOGIN_ERROR". onCreateDialog binds the two values into the layout and builds a dialog that
 * cannot be cancelled, with a single OK button.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.ActivityViewModelProducer;
import androidx.lifecycle.ViewModelLazy;

import app.login.binding.BaseImageTextBinding;
import app.login.binding.ImageTextBinding;

import assist.login.callbacks.AssistResultHiltFragment;
import assist.login.callbacks.DialogShowListener;
import assist.login.callbacks.FragmentKeyListener;
import assist.login.callbacks.ViewModelExtrasProvider;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel;

import link.NearbyInfo;

import kotlin.jvm.internal.Reflection;

import support.Preconditions;

public final class AssistResultFragment extends AssistResultHiltFragment {

    public static final int INIT_MARKER;

    /**
     * Drawable id chosen in onCreate and read in onCreateDialog, which runs later.
     */
    public int resultImage;

    /**
     * Message text formatted in onCreate; on failure it is the string for the LOGIN_ERROR id.
     */
    public String resultMsg;

    public final AssistResultFragment owner = this;

    public final ViewModelLazy viewModel = Preconditions.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(AssistActivityModel.class), new ActivityViewModelProducer(this, 5), new ViewModelExtrasProvider(this, 2),
            new ActivityViewModelProducer(this, 6));

    static {
        INIT_MARKER = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment has no arguments.
        BaseBundle requireArguments = requireArguments();
        String string;
        // Only the presence of the key counts; its value is never read.
        if (requireArguments.containsKey("LOGIN_RESULT")) {
            this.resultImage = R.drawable.login_assist_success;
            Object[] formatArgs = new Object[1];
            NearbyInfo nearbyInfo = ((AssistActivityModel) viewModel.getValue()).getNearby();
            // Without nearby info the device name argument is null.
            formatArgs[0] = nearbyInfo != null ? nearbyInfo.deviceName : null;
            string = getString(R.string.login_device_login_done, formatArgs);
        } else {
            this.resultImage = R.drawable.login_assist_fail;
            // LOGIN_ERROR must hold a valid string resource id, because getInt returns 0 for a
            // missing key and getString then has no resource to load.
            string = getString(requireArguments.getInt("LOGIN_ERROR"));
        }
        this.resultMsg = string;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getLayoutInflater();
        ViewDataBinding baseImageTextBinding = (BaseImageTextBinding) ViewDataBinding.inflateInternal(layoutInflater,
                R.layout.login_fragment_assist_result, null, false, null);
        baseImageTextBinding.setLifecycleOwner(owner);
        Integer image = this.resultImage;
        ImageTextBinding imageTextBinding = (ImageTextBinding) baseImageTextBinding;
        // Image bit 2 with property 3, then text bit 1 with property 5; each value gets its own
        // dirty bit, notification and rebind.
        imageTextBinding.imageResId = image;
        synchronized (imageTextBinding) {
            imageTextBinding.mDirtyFlags |= 2L;
        }
        imageTextBinding.notifyPropertyChanged(3);
        imageTextBinding.requestRebind();
        String str = this.resultMsg;
        imageTextBinding.textValue = str;
        synchronized (imageTextBinding) {
            imageTextBinding.mDirtyFlags |= 1L;
        }
        imageTextBinding.notifyPropertyChanged(5);
        imageTextBinding.requestRebind();
        // Built with the default dialog theme, unlike the connect and login dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(baseImageTextBinding.getRoot());
        builder.setPositiveButton(R.string.login_ok, null);
        AlertDialog create = builder.create();
        // Not cancelable; FragmentKeyListener with index 1 and DialogShowListener with index 1
        // handle the keys and the show event.
        create.setCancelable(false);
        create.setOnKeyListener(new FragmentKeyListener(this, 1));
        create.setOnShowListener(new DialogShowListener(create, this, 1));
        return create;
    }
}
