/*
 * Supplies Hilt plumbing for dialog fragments: a lazily created component holder, a context
 * wrapper built on attach, a one-time injection hook, and a view-model factory routed through
 * Hilt. Attaching builds the wrapper and then calls injectIfNeeded. Subclasses override that hook,
 * so the base version runs only for instances of this class itself. onCreate also adjusts the host
 * activity's window layout flags when a window exists.
 */
package assist.login.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.GeneratedComponentManager;

public class HiltBaseFragment extends androidx.fragment.app.DialogFragment implements GeneratedComponentManager {
	public android.content.ContextWrapper componentManager;
	public final Object componentLock = new Object();
	public volatile dagger.hilt.android.internal.managers.FragmentComponentManager generatedComponentHolder;
	public boolean contextInjected;
	public boolean injected = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		android.content.ContextWrapper componentManager = this.componentManager;
		// Throws IllegalStateException if a wrapper already exists for another activity.
		dagger.hilt.internal.Preconditions.checkState(
				componentManager == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentManager) == activity,
				"onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		ensureComponentManager();
		// Virtual call: a subclass override runs here, before the subclass's own onAttach body
		// continues.
		injectIfNeeded();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		ensureComponentManager();
		injectIfNeeded();
	}

	@Override
	public final Object generatedComponent() {
		// Double-checked locking: the volatile holder is created once under componentLock, so
		// concurrent callers share one holder and later calls skip the lock.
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
	public Context getContext() {
		// Returns null while no host context exists and the flag is false; otherwise returns the
		// lazily built wrapper, even after detach once contextInjected is true.
		if (super.getContext() == null && !contextInjected) {
			return null;
		}

		ensureComponentManager();
		return componentManager;
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt's factory is given the default one as a fallback for view models it does not
		// provide.
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	public final void ensureComponentManager() {
		if (componentManager == null) {
			// Only the first call wraps, so the wrapper stays bound to the first host context.
			componentManager = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public void injectIfNeeded() {
		if (!injected) {
			// Flag set first so that repeated attach calls resolve the component once.
			injected = true;
			QrcodeApi component = (QrcodeApi) generatedComponent();
			// Throws NullPointerException if the component is null.
			component.getClass();
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Activity activity = getActivity();
		// Skipped when the fragment has no activity or the activity has no window.
		if (activity != null) {
			Window window = activity.getWindow();
			if (window != null) {
				// Lay the window out into the display cutout and under the status bar.
				window.getAttributes().layoutInDisplayCutoutMode = 3;
				window.addFlags(67108864);
				window.setHideOverlayWindows(true);
				View decorView = window.getDecorView();
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 1024);
			}
		}
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle bundle) {
		LayoutInflater onGetLayoutInstance = super.onGetLayoutInflater(bundle);
		// Views inflated through the returned inflater get a context wrapper bound to this
		// fragment.
		return onGetLayoutInstance.cloneInContext(
				dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(onGetLayoutInstance, this));
	}

}
