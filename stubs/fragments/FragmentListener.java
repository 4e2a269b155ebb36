// Stands in for a fragment-library listener role that R8 merged into network.MultiTypeHolder (kind
// 27 holds a Fragment). MultiTypeHolder overrides none of its methods, so it declares none.
package fragments;

public interface FragmentListener {
}
