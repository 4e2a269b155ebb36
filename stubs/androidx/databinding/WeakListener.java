// Stands in for androidx.databinding.WeakListener (the data-binding runtime, not served here): a weak
// reference to a binding, enqueued on the given queue once the binding is collected, that remembers which
// local field of the binding it watches and the observer it belongs to.
package androidx.databinding;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakListener<T> extends WeakReference<ViewDataBinding> {
    protected final int mLocalFieldId;
    private final Object mObservable;

    public WeakListener(ViewDataBinding binder, int localFieldId, Object observable, ReferenceQueue<? super ViewDataBinding> referenceQueue) {
        super(binder, referenceQueue);
        this.mLocalFieldId = localFieldId;
        this.mObservable = observable;
    }
}
