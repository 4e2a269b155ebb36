/*
 * Gives OriginPermissionFragment Hilt support as a dialog fragment: a lazily created component
 * holder, a context wrapper built on attach, one-time injection of its repository from the
 * singleton component, and a Hilt view-model factory. Either attach callback builds the wrapper
 * and then injects, so the repository field is set once onAttach returns. getContext and the
 * layout inflater both hand out contexts wrapped for this fragment.
 */
package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import assist.OriginRepository;
import com.hihonor.cooperatedconfig.login.fragment.OriginPermissionFragment;
import di.ServiceCImpl;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class OriginPermissionHiltFragment extends androidx.fragment.app.DialogFragment
		implements GeneratedComponentManager {
	public android.content.ContextWrapper componentManager;
	public final Object componentLock = new Object();
	public volatile dagger.hilt.android.internal.managers.FragmentComponentManager generatedComponentHolder;
	public boolean contextInjected;
	public boolean injected = false;

	@Override
	public final Object generatedComponent() {
		// Double-checked locking with the volatile field keeps one holder per fragment when
		// threads race here.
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
		// Null only while there is no host context and contextInjected is false; otherwise the
		// wrapper is created lazily and reused.
		if (super.getContext() == null && !contextInjected) {
			return null;
		}
		ensureComponentManager();
		return componentManager;
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt's factory gets the default factory as its fallback for view models outside its
		// graph.
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	public final void ensureComponentManager() {
		if (componentManager == null) {
			// The first host context seen is the one wrapped; later calls keep it.
			componentManager = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			// When true, getContext still returns the wrapper after the host context is null.
			contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final void injectIfNeeded() {
		if (!injected) {
			// Set before injection so repeated attach callbacks fetch the repository once.
			injected = true;
			// Needs this to be an OriginPermissionFragment and the component a ServiceCImpl, or a
			// ClassCastException is thrown.
			ScanApi component = (ScanApi) generatedComponent();
			((OriginPermissionFragment) this).repository = (OriginRepository) ((ServiceCImpl) component).singletonComponent.originRepositoryProvider
					.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		android.content.ContextWrapper componentManager = this.componentManager;
		// Throws IllegalStateException when an existing wrapper belongs to another activity than
		// the one attaching.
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
		// Clones the default inflater with a wrapper tied to this fragment for views inflated
		// here.
		return onGetLayoutInstance.cloneInContext(
				dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(onGetLayoutInstance, this));
	}
}
