package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g1_2;

import assist.OriginRepository;
import com.hihonor.cooperatedconfig.login.fragment.OriginNearbyFragment;
import di.FragmentComponentImpl;
import hilt.GeneratedComponentManager;

/**
 * Standalone variant of the base class built on Fragment directly, holding its own lock, holder
 * and flags.
 */
public abstract class OriginNearbyHiltFragment extends androidx.fragment.app.Fragment
		implements GeneratedComponentManager {
	public dagger.hilt.android.internal.managers.l_2 componentManager;
	public final Object componentLock = new Object();
	public volatile dagger.hilt.android.internal.managers.g_2 generatedComponentHolder;
	public boolean contextInjected;
	public boolean injected = false;

	@Override
	public final Object generatedComponent() {
		// The volatile holder plus a second check under the lock build one holder even with
		// concurrent callers.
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
		// Returns null before attach unless the recorded flag allows a wrapper without a host
		// context.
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
			// Set before injecting so repeated attach calls leave the repository assignment to the
			// first call.
			injected = true;
			ShareApi component = (ShareApi) generatedComponent();
			((OriginNearbyFragment) this).originRepository = (OriginRepository) ((FragmentComponentImpl) component).singletonComponent.originRepositoryProvider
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
		// Unlike the siblings, this takes the inflater from getLayoutInflater(bundle) rather than
		// the super hook, then wraps it with this fragment's context.
		LayoutInflater onGetLayoutInstance = getLayoutInflater(bundle);
		return onGetLayoutInstance.cloneInContext(
				new dagger.hilt.android.internal.managers.l_2(onGetLayoutInstance, this));
	}
}
