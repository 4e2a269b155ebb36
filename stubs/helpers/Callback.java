// Stands in for a library callback role that R8 merged into network.MultiTypeHolder (kind 14 holds
// an android.view.ContentInfo; AndroidX's ContentInfoCompat.Compat is private). MultiTypeHolder
// overrides none of its methods, so it declares none.
package helpers;

public interface Callback {
}
