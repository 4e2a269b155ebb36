/*
 * Sits in androidx.appcompat.widget because package-private fields can only be read from the same
 * package. Each static method returns the field's current value and changes nothing.
 */
package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuHostHelper;

/**
 * Reads the package-private menu fields of ActionMenuView and Toolbar for network.MultiTypeHolder,
 * which plays their menu-callback roles from another package.
 */
public final class MenuViewAccess {
    /**
     * The constructor is private, so the class is used only through its static methods.
     */
    private MenuViewAccess() {
    }

    public static ActionMenuView.OnMenuItemClickListener clickListener(ActionMenuView view) {
        return view.mOnMenuItemClickListener;
    }

    public static MenuBuilder.Callback menuCallback(ActionMenuView view) {
        return view.mMenuBuilderCallback;
    }

    public static MenuHostHelper menuHostHelper(Toolbar toolbar) {
        return toolbar.mMenuHostHelper;
    }
}
