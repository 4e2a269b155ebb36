// Stands in for androidx.databinding.ViewDataBinding (the data-binding runtime, not served here): the base
// class of generated bindings. Only the members its callers use are here.
package androidx.databinding;

public abstract class ViewDataBinding {
}
