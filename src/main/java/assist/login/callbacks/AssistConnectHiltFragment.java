package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import assist.AssistRepository;
import com.hihonor.cooperatedconfig.login.fragment.AssistConnectFragment;
import di.FragmentComponentImpl;

/**
 * Keeps its own wrapper, flags and injection on top of the base class, so the base fields stay
 * unused by this subclass's getContext.
 */
public abstract class AssistConnectHiltFragment extends HiltBaseFragment {
	public dagger.hilt.android.internal.managers.l_2 componentManager2;
	public boolean contextInjected2;
	public boolean injected2 = false;

	@Override
	public final Context getContext() {
		if (super.getContext() == null && !contextInjected2) {
			return null;
		}
		ensureComponentManager2();
		return componentManager2;
	}

	private void ensureComponentManager2() {
		if (componentManager2 == null) {
			componentManager2 = new dagger.hilt.android.internal.managers.l_2(super.getContext(), this);
			contextInjected2 = com.bumptech.glide.c_2.B(super.getContext());
		}
	}

	@Override
	public final void injectIfNeeded() {
		if (!injected2) {
			// The flag is set first, so the repository is assigned at most once even if attach
			// runs twice.
			injected2 = true;
			AccountApi component = (AccountApi) generatedComponent();
			((AssistConnectFragment) this).assistRepo = (AssistRepository) ((FragmentComponentImpl) component).singletonComponent.assistRepositoryProvider
					.get();
		}
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		dagger.hilt.android.internal.managers.l_2 componentManager2 = this.componentManager2;
		// Compares against this class's own wrapper, not the base one, since this class's
		// getContext returns its own.
		checks.Checks.checkState(
				componentManager2 == null || dagger.hilt.android.internal.managers.g_2.b(componentManager2) == activity,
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
		return onGetLayoutInstance.cloneInContext(
				new dagger.hilt.android.internal.managers.l_2(onGetLayoutInstance, this));
	}
}
