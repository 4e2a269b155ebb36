/*
 * Builds one AlertDialog from the intent extras and shows it. Button handling is left to
 * OverlayDialogShowListener, because the buttons exist only after show. Both dialogs are neither
 * cancelable nor closed by an outside touch, so their button listeners and BackKeyListener decide
 * how they end.
 */
package com.hihonor.cooperatedconfig.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import app.login.assist.HiltActivityBase;
import app.login.binding.OriginPermissionBinding;

import assist.OriginRepository;
import assist.SessionManager;
import assist.login.callbacks.BackKeyListener;
import assist.login.callbacks.OverlayDialogShowListener;

import com.hihonor.cooperatedconfig.R;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The origin screen's error and permission dialogs shown over other apps: DIALOG_TYPE "error" shows
 * the LOGIN_ERROR text, "permission" asks to turn on Bluetooth and WLAN.
 */
public final class OverlayDialogActivity extends HiltActivityBase {
    public static int DEFAULT_FLAG;

    public OriginRepository originRepo;

    public Context appContext;

    /**
     * Lazy, so originRepo is read only on first access, not during construction while the field is
     * still unset.
     */
    public final Lazy deviceRepository = LazyKt.lazy(() -> originRepo.getManager());

    public OverlayDialogActivity() {
        super(2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        AlertDialog dialog;
        // Any DIALOG_TYPE other than "error", including a missing one, shows the permission
        // dialog.
        if ("error".equals(getIntent().getStringExtra("DIALOG_TYPE"))) {
            // LOGIN_ERROR must carry a string resource id, because setMessage(int) looks the text
            // up as a resource.
            dialog = new AlertDialog.Builder(this, 33947691)
                    .setMessage(getIntent().getIntExtra("LOGIN_ERROR", 0))
                    .setPositiveButton(R.string.login_ok, null)
                    .create();
            dialog.setOnShowListener(new OverlayDialogShowListener(dialog, this, 0));
            dialog.setOnKeyListener(new BackKeyListener(2));
        } else {
            OriginPermissionBinding binding = OriginPermissionBinding.inflate(getLayoutInflater());
            binding.setLifecycleOwner(this);
            dialog = new AlertDialog.Builder(this, 33947691)
                    .setView(binding.getRoot())
                    .setNegativeButton(R.string.login_cancel, null)
                    .setPositiveButton(R.string.login_agree, null)
                    .create();
            dialog.setOnShowListener(new OverlayDialogShowListener(dialog, this, 1));
            dialog.setOnKeyListener(new BackKeyListener(3));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
