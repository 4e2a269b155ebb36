/*
 * Layers a Hilt context wrapper and injection step of its own over HiltBaseFragment for
 * AssistLoginFragment. Attaching runs the base callback first, which already calls this overriding
 * injectIfNeeded, so the flag makes the second call here a no-op. The wrapper built on attach is
 * what getContext returns from then on. Injection fetches the AssistRepository from the singleton
 * component's provider.
 */
package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import assist.AssistRepository;
import com.hihonor.cooperatedconfig.login.fragment.AssistLoginFragment;
import di.ServiceCImpl;

public abstract class AssistLoginHiltFragment extends HiltBaseFragment {
	public android.content.ContextWrapper componentManager3;
	public boolean contextInjected3;
	public boolean injected3 = false;

	@Override
	public final Context getContext() {
		// Returns null only while there is no host context and contextInjected3 is false; after
		// that the wrapper is created lazily and reused.
		if (super.getContext() == null && !contextInjected3) {
			return null;
		}
		ensureComponentManager3();
		return componentManager3;
	}

	private void ensureComponentManager3() {
		if (componentManager3 == null) {
			// Created only when componentManager3 is null, so the first host context fixes which
			// context the wrapper wraps.
			componentManager3 = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			// When true, getContext goes on returning the wrapper after the host context has
			// become null.
			contextInjected3 = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final void injectIfNeeded() {
		if (!injected3) {
			// Flag first, then work, so attaching twice or through both callbacks resolves the
			// component only once.
			injected3 = true;
			LinkApi component = (LinkApi) generatedComponent();
			// Fails with ClassCastException unless the concrete fragment is an
			// AssistLoginFragment.
			AssistLoginFragment fragment = (AssistLoginFragment) this;
			AssistRepository assistRepository = (AssistRepository) ((ServiceCImpl) component).singletonComponent.assistRepositoryProvider
					.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		android.content.ContextWrapper componentManager3 = this.componentManager3;
		// An existing wrapper must belong to the activity now attaching; otherwise an
		// IllegalStateException carries the message below.
		dagger.hilt.internal.Preconditions.checkState(
				componentManager3 == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentManager3) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureComponentManager3();
		injectIfNeeded();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		ensureComponentManager3();
		injectIfNeeded();
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
		LayoutInflater onGetLayoutInstance = super.onGetLayoutInflater(bundle);
		// Clones the inflater that the base class already wrapped, so inflated views get a context
		// wrapper for this fragment.
		return onGetLayoutInstance.cloneInContext(
				dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(onGetLayoutInstance, this));
	}
}
