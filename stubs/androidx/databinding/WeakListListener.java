// Stands in for androidx.databinding.WeakListListener (the data-binding runtime, not served here): the
// observer of an observable list field of a binding, holding the binding only through its WeakListener.
package androidx.databinding;

import java.lang.ref.ReferenceQueue;

public class WeakListListener {
    final WeakListener<Object> mListener;

    public WeakListListener(ViewDataBinding binder, int localFieldId, ReferenceQueue<? super ViewDataBinding> referenceQueue) {
        mListener = new WeakListener<>(binder, localFieldId, this, referenceQueue);
    }

    public WeakListener<Object> getListener() {
        return mListener;
    }
}
