/*
 * Sets up the assist host screen. It inflates the data-bound layout, registers closeReceiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS, and starts AssistOwnerLambda in the lifecycle scope. The receiver
 * is registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.hihonor.cooperatedconfig.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwnerKt;

import app.login.assist.AssistCloseReceiver;
import app.login.assist.AssistOwnerLambda;
import app.login.assist.HiltActivityBase;

import assist.AssistRepository;

import com.hihonor.cooperatedconfig.R;

/**
 * Host of the assist (old phone) dialogs: it shows login_activity_assist with its nav host, follows
 * the session code's navigation and closes on the home or recents key.
 */
public final class AssistActivity extends HiltActivityBase {
    public AssistRepository assistRepo;

    /** The lifecycle owner that the navigation is observed with. */
    public final AssistActivity viewModel;

    public final AssistCloseReceiver closeReceiver;

    public AssistActivity() {
        super(0);
        viewModel = this;
        closeReceiver = new AssistCloseReceiver(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent; setLifecycleOwner lets the layout's LiveData bindings update
        // while this activity is active.
        ViewDataBinding binding = ViewDataBinding.inflateInternal(getLayoutInflater(), R.layout.login_activity_assist, null, false, null);
        binding.setLifecycleOwner(this);
        setContentView(binding.getRoot());
        ContextCompat.registerReceiver(this, closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), ContextCompat.RECEIVER_EXPORTED);
        // launchWhenStarted pauses the block while the activity is stopped and continues it on the
        // next start.
        LifecycleOwnerKt.getLifecycleScope(this).launchWhenStarted(new AssistOwnerLambda(this, null));
    }

    @Override
    public final void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onCreate having registered it.
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
