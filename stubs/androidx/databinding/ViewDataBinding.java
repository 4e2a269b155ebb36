// Stands in for androidx.databinding.ViewDataBinding (the data-binding runtime, not served here): the base
// class of generated bindings. Only the members its callers use are here.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final View root;
    private final LiveData[] observed;
    private final Observer[] observers;
    private LifecycleOwner lifecycleOwner;
    private boolean rebindPending;
    private final Runnable rebind = () -> {
        rebindPending = false;
        executePendingBindings();
    };

    protected ViewDataBinding(View root, int localFieldCount) {
        this.root = root;
        this.observed = new LiveData[localFieldCount];
        this.observers = new Observer[localFieldCount];
    }

    public View getRoot() {
        return root;
    }

    /** Generated bindings override this. */
    public void executeBindings() {
    }

    public boolean hasPendingBindings() {
        return false;
    }

    /** A change of the observed field localFieldId; true when the layout has to be bound again. */
    public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Binds again on the main thread's next turn. */
    public void requestRebind() {
        // The runtime waits for the next frame through Choreographer and skips the request while
        // the lifecycle owner is below STARTED. This stub posts to the main Handler whatever the
        // owner's state.
        if (!rebindPending) {
            rebindPending = true;
            MAIN.post(rebind);
        }
    }

    /**
     * Does nothing here, while the runtime notifies the binding's registered property-change
     * callbacks.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    public void setRootTag(View view) {
        view.setTag(com.hihonor.cooperatedconfig.R.id.dataBinding, this);
    }

    /** LiveData fields are observed only while a lifecycle owner is set, as the runtime does. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner == owner) {
            return;
        }
        lifecycleOwner = owner;
        for (int id = 0; id < observed.length; id++) {
            LiveData data = observed[id];
            if (data != null) {
                data.removeObserver(observers[id]);
                if (owner != null) {
                    data.observe(owner, observers[id]);
                }
            }
        }
    }

    public boolean updateLiveDataRegistration(int localFieldId, LiveData data) {
        LiveData old = observed[localFieldId];
        if (old == data) {
            return false;
        }
        if (old != null) {
            old.removeObserver(observers[localFieldId]);
        }
        observed[localFieldId] = data;
        if (data == null) {
            observers[localFieldId] = null;
            return true;
        }
        Observer observer = value -> {
            if (onFieldChange(localFieldId, 0, data)) {
                requestRebind();
            }
        };
        observers[localFieldId] = observer;
        if (lifecycleOwner != null) {
            data.observe(lifecycleOwner, observer);
        }
        return true;
    }

    /** Inflates a layout and makes its binding through the app's mapper. */
    public static ViewDataBinding inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent, Object bindingComponent) {
        // With attachToParent true, inflate returns the parent, and this stub hands that to the
        // mapper. The runtime binds the views the inflation added instead.
        View root = inflater.inflate(layoutId, parent, attachToParent);
        return DataBindingUtil.sMapper.getDataBinder(root, layoutId);
    }

    /**
     * The views of a layout by index: each view tagged "binding_N" at N, the root (tagged "layout/...")
     * at 0, and each view whose id is in viewsWithIds at the index given there.
     */
    public static Object[] mapBindings(Object bindingComponent, View root, int numBindings,
            Object includes, SparseIntArray viewsWithIds) {
        // includes is ignored here, while the runtime uses it to map the views of included
        // layouts.
        Object[] bindings = new Object[numBindings];
        map(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        if (tag instanceof String) {
            String text = (String) tag;
            if (isRoot && text.startsWith("layout")) {
                bindings[0] = view;
            } else if (text.startsWith("binding_")) {
                int index = Integer.parseInt(text.substring("binding_".length()));
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int c = 0; c < group.getChildCount(); c++) {
                map(group.getChildAt(c), false, bindings, viewsWithIds);
            }
        }
    }
}
