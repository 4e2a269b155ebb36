// Stands in for the library state object that R8 merged into network.MultiTypeHolder (kind 15); its
// library is not settled and the project only creates it, so it declares no members.
package holders;

public final class StateHolder {
}
