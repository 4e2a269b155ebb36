/*
 * Adds its own Hilt context wrapper and injection flag over HiltBaseFragment for
 * AssistResultFragment. Attaching runs the base callback, which already calls this overriding
 * injectIfNeeded. It then repeats the wrapper and injection steps here, where the flags stop any
 * second run. Injection resolves the component but sets no fields on the fragment.
 */
package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.hihonor.cooperatedconfig.login.fragment.AssistResultFragment;

public abstract class AssistResultHiltFragment extends HiltBaseFragment {
	public android.content.ContextWrapper componentManager4;
	public boolean contextInjected4;
	public boolean injected4 = false;

	@Override
	public final Context getContext() {
		// Null before attach unless contextInjected4 is true; afterwards the lazily built wrapper
		// is returned.
		if (super.getContext() == null && !contextInjected4) {
			return null;
		}
		ensureComponentManager4();
		return componentManager4;
	}

	private void ensureComponentManager4() {
		if (componentManager4 == null) {
			// The first host context seen is the one wrapped; later calls leave it in place.
			componentManager4 = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			// Decides whether getContext keeps returning the wrapper once the host context is
			// null.
			contextInjected4 = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final void injectIfNeeded() {
		if (!injected4) {
			// Set before resolving the component so repeated attach callbacks do the work at most
			// once.
			injected4 = true;
			NearbyApi component = (NearbyApi) generatedComponent();
			AssistResultFragment fragment = (AssistResultFragment) this;
			// Calling getClass throws NullPointerException if the component is null, so a missing
			// component fails during attach.
			component.getClass();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		android.content.ContextWrapper componentManager4 = this.componentManager4;
		// Throws IllegalStateException when an existing wrapper was built for a different activity
		// than this one.
		dagger.hilt.internal.Preconditions.checkState(
				componentManager4 == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentManager4) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureComponentManager4();
		injectIfNeeded();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		ensureComponentManager4();
		injectIfNeeded();
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
		LayoutInflater onGetLayoutInstance = super.onGetLayoutInflater(bundle);
		// Wraps the base class's inflater again so views inflated through it see a context tied to
		// this fragment.
		return onGetLayoutInstance.cloneInContext(
				dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(onGetLayoutInstance, this));
	}
}
