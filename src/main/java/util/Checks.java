package util;

import android.view.View;

/**
 * The bindings' visibility adapter: a view is shown when its state is true and gone otherwise.
 */
public final class Checks {
    private Checks() {
    }

    public static void applyState(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisible(View view, boolean visible) {
        applyState(view, visible);
    }
}
