/*
 * Gives OriginNearbyFragment Hilt support on a plain fragment: a lazily created component holder,
 * a context wrapper built on attach, one-time injection of originRepository from the singleton
 * component, and a Hilt view-model factory. Either attach callback builds the wrapper first and
 * then injects, so originRepository is set by the time onAttach returns. Both getContext and the
 * layout inflater hand out contexts wrapped for this fragment.
 */
package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import assist.OriginRepository;
import com.hihonor.cooperatedconfig.login.fragment.OriginNearbyFragment;
import di.ServiceCImpl;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class OriginNearbyHiltFragment extends androidx.fragment.app.Fragment
		implements GeneratedComponentManager {
	public android.content.ContextWrapper componentManager;
	public final Object componentLock = new Object();
	public volatile dagger.hilt.android.internal.managers.FragmentComponentManager generatedComponentHolder;
	public boolean contextInjected;
	public boolean injected = false;

	@Override
	public final Object generatedComponent() {
		// Double-checked locking on componentLock with a volatile field creates one holder per
		// fragment even under concurrent calls.
		if (generatedComponentHolder == null) {
			synchronized (componentLock) {
				if (generatedComponentHolder == null) {
					generatedComponentHolder = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
				}
			}
		}
		return generatedComponentHolder.generatedComponent();
	}

	@Override
	public final Context getContext() {
		// Null while there is no host context and contextInjected is false; otherwise the wrapper
		// is built on first use and kept.
		if (super.getContext() == null && !contextInjected) {
			return null;
		}
		ensureComponentManager();
		return componentManager;
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt's factory falls back to the default factory for view models it does not supply.
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	public final void ensureComponentManager() {
		if (componentManager == null) {
			// Only the first call builds the wrapper, tying it to the first host context.
			componentManager = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			// When true, getContext keeps returning the wrapper after the host context is gone.
			contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final void injectIfNeeded() {
		if (!injected) {
			// Set before injecting so repeated attach callbacks assign the repository once.
			injected = true;
			// The casts require this to be an OriginNearbyFragment and the component a
			// ServiceCImpl; otherwise a ClassCastException is thrown during attach.
			ShareApi component = (ShareApi) generatedComponent();
			((OriginNearbyFragment) this).originRepository = (OriginRepository) ((ServiceCImpl) component).singletonComponent.originRepositoryProvider
					.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		android.content.ContextWrapper componentManager = this.componentManager;
		// Throws IllegalStateException if an existing wrapper belongs to a different activity.
		dagger.hilt.internal.Preconditions.checkState(
				componentManager == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentManager) == activity,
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
		// Clones the default inflater with a wrapper so inflated views see this fragment's
		// context.
		return onGetLayoutInstance.cloneInContext(
				dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(onGetLayoutInstance, this));
	}
}
