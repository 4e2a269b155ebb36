/*
 * Layers this fragment's own Hilt context wrapper and injection over HiltBaseFragment, and fills
 * the assistRepo field of AssistConnectFragment from the singleton component. Both attach
 * callbacks first run the base class, whose onAttach already calls this overriding injectIfNeeded,
 * so the later call here finds injected2 set and returns. From then on getContext hands out this
 * class's wrapper instead of the base one.
 */
package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import assist.AssistRepository;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import di.ServiceCImpl;

public abstract class AssistConnectHiltFragment extends HiltBaseFragment {
	public android.content.ContextWrapper componentManager2;
	public boolean contextInjected2;
	public boolean injected2 = false;

	@Override
	public final Context getContext() {
		// Before any host context exists this returns null unless contextInjected2 is already
		// true; otherwise the wrapper is built on first use and returned from then on.
		if (super.getContext() == null && !contextInjected2) {
			return null;
		}
		ensureComponentManager2();
		return componentManager2;
	}

	private void ensureComponentManager2() {
		if (componentManager2 == null) {
			// Built only once, from the first host context seen, so the wrapper stays bound to
			// that host.
			componentManager2 = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			// Read once alongside the wrapper; when true, getContext keeps returning the wrapper
			// even after the host context is gone.
			contextInjected2 = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final void injectIfNeeded() {
		if (!injected2) {
			// Set before injecting so repeated attach callbacks, including the one reached through
			// the base onAttach, inject at most once.
			injected2 = true;
			// The casts require both the component and this fragment to be those concrete types,
			// else ClassCastException.
			AccountApi component = (AccountApi) generatedComponent();
			((AssistConnectFragment) this).assistRepo = (AssistRepository) ((ServiceCImpl) component).singletonComponent.assistRepositoryProvider
					.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		android.content.ContextWrapper componentManager2 = this.componentManager2;
		// Throws IllegalStateException if a wrapper already exists for a different activity, as
		// when one fragment instance is attached to a second activity.
		dagger.hilt.internal.Preconditions.checkState(
				componentManager2 == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentManager2) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureComponentManager2();
		injectIfNeeded();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		ensureComponentManager2();
		injectIfNeeded();
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
		LayoutInflater onGetLayoutInstance = super.onGetLayoutInflater(bundle);
		// The base class already wraps its inflater; cloning again binds the views inflated here
		// to a wrapper for this fragment.
		return onGetLayoutInstance.cloneInContext(
				dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(onGetLayoutInstance, this));
	}
}
