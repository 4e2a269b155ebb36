/*
 * Immutable pair of an int and an untyped value; showError in NavigationHelper fills it as (0,
 * string resource).
 */
package navigation;

/**
 * The arguments a screen is opened with: an int (an error's text, a result's kind) and a value.
 */
public final class NavigationArgs {
    public final int arg;

    public final Object value;

    public NavigationArgs(int arg, Object value) {
        this.arg = arg;
        this.value = value;
    }
}
