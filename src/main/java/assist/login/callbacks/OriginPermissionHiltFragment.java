package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g1_2;

import assist.OriginRepository;
import com.hihonor.cooperatedconfig.login.fragment.OriginPermissionFragment;
import di.FragmentComponentImpl;
import hilt.GeneratedComponentManager;

/**
 * Same injection pattern as the nearby fragment, assigning the origin repository on first attach.
 */
public abstract class OriginPermissionHiltFragment extends androidx.fragment.app.r_2
		implements GeneratedComponentManager {
	public dagger.hilt.android.internal.managers.l_2 componentManager;
	public final Object componentLock = new Object();
	public volatile dagger.hilt.android.internal.managers.g_2 generatedComponentHolder;
	public boolean contextInjected;
	public boolean injected = false;

	@Override
	public final Object generatedComponent() {
		// Double-checked creation: only one holder is ever stored even with concurrent callers.
		if (generatedComponentHolder == null) {
			synchronized (componentLock) {
				if (generatedComponentHolder == null) {
					generatedComponentHolder = new dagger.hilt.android.internal.managers.g_2(this);
				}
			}
		}
		return generatedComponentHolder.c();
	}

	@Override
	public final Context getContext() {
		// No host context and no recorded flag means null, matching the platform's behaviour
		// before attach.
		if (super.getContext() == null && !contextInjected) {
			return null;
		}
		ensureComponentManager();
		return componentManager;
	}

	@Override
	public final g1_2 getDefaultViewModelProviderFactory() {
		return com.bumptech.glide.d.O(this, super.getDefaultViewModelProviderFactory());
	}

	public final void ensureComponentManager() {
		if (componentManager == null) {
			componentManager = new dagger.hilt.android.internal.managers.l_2(super.getContext(), this);
			contextInjected = com.bumptech.glide.c_2.B(super.getContext());
		}
	}

	public final void injectIfNeeded() {
		if (!injected) {
			// One-shot: a second attach does not fetch the repository again.
			injected = true;
			ScanApi component = (ScanApi) generatedComponent();
			((OriginPermissionFragment) this).originRepository = (OriginRepository) ((FragmentComponentImpl) component).singletonComponent.originRepositoryProvider
					.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		dagger.hilt.android.internal.managers.l_2 componentManager = this.componentManager;
		checks.Checks.checkState(
				componentManager == null || dagger.hilt.android.internal.managers.g_2.b(componentManager) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureComponentManager();
		injectIfNeeded();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		ensureComponentManager();
		injectIfNeeded();
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
		LayoutInflater onGetLayoutInstance = super.onGetLayoutInflater(bundle);
		return onGetLayoutInstance.cloneInContext(
				new dagger.hilt.android.internal.managers.l_2(onGetLayoutInstance, this));
	}
}
