/*
 * Shared Hilt plumbing for three activity kinds, chosen by the variant passed to the constructor:
 * 0 for AssistActivity, 1 for OriginActivity, and any other value for OverlayDialogActivity,
 * matching the casts in injectIfNeeded. The constructor creates the lock and registers a
 * context-available listener. onCreate binds the saved-state holder from the lazily built
 * component manager, and onDestroy clears it. Only injectIfNeeded and registerContextListener do
 * different work per variant; the other switches run the same steps in every branch.
 */
package app.login.assist;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import assist.AssistRepository;
import assist.OriginRepository;

import callback.InjectOnContextAvailable;

import com.hihonor.cooperatedconfig.login.AssistActivity;
import com.hihonor.cooperatedconfig.login.OriginActivity;
import com.hihonor.cooperatedconfig.login.fragment.OverlayDialogActivity;

import assist.login.callbacks.OverlayDialogActivityInjector;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import di.ViewModelRegistry;

import androidx.lifecycle.viewmodel.CreationExtras;

public abstract class HiltActivityBase extends FragmentActivity implements GeneratedComponentManager {
    /**
     * Created lazily by componentManager(). It is volatile so that a thread seeing a non-null
     * value also sees the fully built object, which the double-checked locking relies on.
     */
    public volatile ActivityComponentManager componentManager;
    /**
     * Monitor for that lazy creation. It is final and assigned in the constructor.
     */
    public final Object lock;
    /**
     * Set to true before the repository lookup, so later calls do nothing even if the first lookup
     * threw.
     */
    public boolean injected;
    /**
     * Stays null unless the Application implements GeneratedComponentManager, because
     * initializeSaveState assigns it only in that case; onDestroy checks for null.
     */
    public SavedStateHandleHolder saveStateManager;
    /**
     * Must match the concrete subclass, or the casts in injectIfNeeded throw ClassCastException.
     */
    public final int variant;

    /**
     * variant is assigned before registerContextListener runs, because that method switches on it.
     * Every branch does the same setup, so the listener is attached before ComponentActivity's
     * onCreate dispatches context availability.
     */
    public HiltActivityBase(int id) {
        super();
        variant = id;
        switch (variant) {
            case 1: {
                lock = new Object();
                injected = false;
                registerContextListener();
                break;
            }
            case 2: {
                lock = new Object();
                injected = false;
                registerContextListener();
                break;
            }
            default: {
                lock = new Object();
                injected = false;
                registerContextListener();
            }
        }
    }

    /**
     * Fetches the repository from the singleton component's provider on the generated component
     * and stores it in the subclass field that variant selects. Example: variant 1 casts to
     * OriginActivity and fills originRepo; a second call finds injected true and returns without a
     * lookup.
     */
    public final void injectIfNeeded() {
        switch (variant) {
            case 0: {
                if (!injected) {
                    injected = true;
                    ((AssistActivity) this).assistRepo = (AssistRepository) ((ViewModelRegistry) (AssistActivityInjector) this.generatedComponent()).singletonComponent.assistRepositoryProvider.get();
                }
                break;
            }
            case 1: {
                if (!injected) {
                    injected = true;
                    ((OriginActivity) this).originRepo = (OriginRepository) ((ViewModelRegistry) (OriginActivityInjector) this.generatedComponent()).singletonComponent.originRepositoryProvider.get();
                }
                break;
            }
            // Any variant other than 0 and 1 ends up here and is cast to OverlayDialogActivity.
            default: {
                if (!injected) {
                    injected = true;
                    ((OverlayDialogActivity) this).originRepo = (OriginRepository) ((ViewModelRegistry) (OverlayDialogActivityInjector) this.generatedComponent()).singletonComponent.originRepositoryProvider.get();
                }
                break;
            }
        }
    }

    @Override
    public final Object generatedComponent() {
        switch (variant) {
            case 1: {
                return this.componentManager().generatedComponent();
            }
            case 2: {
                return this.componentManager().generatedComponent();
            }
            default: {
                return this.componentManager().generatedComponent();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        switch (variant) {
            case 1: {
                HiltActivityBase.super.onCreate(bundle);
                this.initializeSaveState();
                break;
            }
            case 2: {
                HiltActivityBase.super.onCreate(bundle);
                this.initializeSaveState();
                break;
            }
            default: {
                HiltActivityBase.super.onCreate(bundle);
                this.initializeSaveState();
            }
        }
    }

    @Override
    public void onDestroy() {
        switch (variant) {
            case 1: {
                super.onDestroy();
                SavedStateHandleHolder saveStateHandleHolder = this.saveStateManager;
                if (saveStateHandleHolder != null) {
                    saveStateHandleHolder.clear();
                    break;
                }
                break;
            }
            case 2: {
                super.onDestroy();
                SavedStateHandleHolder saveStateHandleHolder = this.saveStateManager;
                if (saveStateHandleHolder != null) {
                    saveStateHandleHolder.clear();
                    break;
                }
                break;
            }
            default: {
                super.onDestroy();
                SavedStateHandleHolder saveStateHandleHolder = this.saveStateManager;
                if (saveStateHandleHolder != null) {
                    saveStateHandleHolder.clear();
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (variant) {
            case 1:
                ViewModelProvider.Factory viewModelProvider$Factory = super.getDefaultViewModelProviderFactory();
                return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, viewModelProvider$Factory);
            case 2:
                ViewModelProvider.Factory viewModelProvider$Factory2 = super.getDefaultViewModelProviderFactory();
                return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, viewModelProvider$Factory2);
            default:
                ViewModelProvider.Factory viewModelProvider$Factory3 = super.getDefaultViewModelProviderFactory();
                return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, viewModelProvider$Factory3);
        }
    }

    /**
     * Maps variant to a listener code: 0 gives 1, 1 gives 2, and any other value gives 3. The
     * constructor calls this, so variant must already be set.
     */
    public final void registerContextListener() {
        switch (variant) {
            case 0: {
                this.addOnContextAvailableListener(new InjectOnContextAvailable(this, 1));
                break;
            }
            case 1: {
                this.addOnContextAvailableListener(new InjectOnContextAvailable(this, 2));
                break;
            }
            default: {
                this.addOnContextAvailableListener(new InjectOnContextAvailable(this, 3));
                break;
            }
        }
    }

    /**
     * The unsynchronized first read skips the lock once the manager exists. The second read inside
     * the lock stops two threads from each building one. All three branches are identical.
     */
    public final ActivityComponentManager componentManager() {
        switch (variant) {
            case 0: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = this.createComponentManager();
                        }
                    }
                }
                return componentManager;
            }
            case 1: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = this.createComponentManager();
                        }
                    }
                }
                return componentManager;
            }
            default: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = this.createComponentManager();
                        }
                    }
                }
                return componentManager;
            }
        }
    }

    /**
     * Each call builds a new manager bound to this activity. componentManager() calls it only
     * while the cached field is null and keeps the first one.
     */
    public final ActivityComponentManager createComponentManager() {
        switch (variant) {
            case 0: {
                return new ActivityComponentManager(this);
            }
            case 1: {
                return new ActivityComponentManager(this);
            }
            default: {
                return new ActivityComponentManager(this);
            }
        }
    }

    /**
     * Does nothing unless the Application implements GeneratedComponentManager. Creation extras
     * are set only when the holder reports isInvalid, so a holder that is already valid keeps its
     * existing extras. Example: on first creation the holder is invalid and receives this
     * activity's default extras.
     */
    public final void initializeSaveState() {
        switch (variant) {
            case 1: {
                if (this.getApplication() instanceof GeneratedComponentManager) {
                    SavedStateHandleHolder saveStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
                    this.saveStateManager = saveStateHandleHolder;
                    if (saveStateHandleHolder.isInvalid()) {
                        CreationExtras creationExtras = this.getDefaultViewModelCreationExtras();
                        saveStateHandleHolder.setExtras(creationExtras);
                    }
                }
                break;
            }
            case 2: {
                if (this.getApplication() instanceof GeneratedComponentManager) {
                    SavedStateHandleHolder saveStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
                    this.saveStateManager = saveStateHandleHolder;
                    if (saveStateHandleHolder.isInvalid()) {
                        CreationExtras creationExtras = this.getDefaultViewModelCreationExtras();
                        saveStateHandleHolder.setExtras(creationExtras);
                    }
                }
                break;
            }
            default: {
                if (this.getApplication() instanceof GeneratedComponentManager) {
                    SavedStateHandleHolder saveStateHandleHolder = this.componentManager().getSavedStateHandleHolder();
                    this.saveStateManager = saveStateHandleHolder;
                    if (saveStateHandleHolder.isInvalid()) {
                        CreationExtras creationExtras = this.getDefaultViewModelCreationExtras();
                        saveStateHandleHolder.setExtras(creationExtras);
                    }
                }
            }
        }
    }
}
