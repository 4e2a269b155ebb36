/*
 * Immutable value holding a destination id and untyped arguments that the receiving screen must
 * cast.
 */
package navigation;

/**
 * A screen of the navigation graph and the arguments it is opened with.
 */
public final class NavTarget {
    public final int id;

    public final Object args;

    public NavTarget(int id, Object args) {
        this.id = id;
        this.args = args;
    }
}
