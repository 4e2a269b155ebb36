package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import assist.AssistRepository;
import com.hihonor.cooperatedconfig.login.fragment.AssistLoginFragment;
import di.FragmentComponentImpl;

/**
 * Parallel to the other assist fragments, with its own wrapper and flags shadowing the base state.
 */
public abstract class AssistLoginHiltFragment extends HiltBaseFragment {
	public dagger.hilt.android.internal.managers.l_2 componentManager3;
	public boolean contextInjected3;
	public boolean injected3 = false;

	@Override
	public final Context getContext() {
		if (super.getContext() == null && !contextInjected3) {
			return null;
		}
		ensureComponentManager3();
		return componentManager3;
	}

	private void ensureComponentManager3() {
		if (componentManager3 == null) {
			componentManager3 = new dagger.hilt.android.internal.managers.l_2(super.getContext(), this);
			contextInjected3 = com.bumptech.glide.c_2.B(super.getContext());
		}
	}

	@Override
	public final void injectIfNeeded() {
		if (!injected3) {
			injected3 = true;
			LinkApi component = (LinkApi) generatedComponent();
			AssistLoginFragment fragment = (AssistLoginFragment) this;
			// The repository is fetched from the provider but assigned to nothing, so the fragment
			// field is left unset.
			AssistRepository assistRepository = (AssistRepository) ((FragmentComponentImpl) component).singletonComponent.assistRepositoryProvider
					.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		dagger.hilt.android.internal.managers.l_2 componentManager3 = this.componentManager3;
		// A second attach must use the same activity as the first; otherwise checkState fails.
		checks.Checks.checkState(
				componentManager3 == null || dagger.hilt.android.internal.managers.g_2.b(componentManager3) == activity,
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
		return onGetLayoutInstance.cloneInContext(
				new dagger.hilt.android.internal.managers.l_2(onGetLayoutInstance, this));
	}
}
