/*
 * A one-argument function with two uses. It can move a NavController to a target screen, or pass a
 * value on to a stored two-argument function. For navigation, first holds the NavTarget, value is
 * the controller, and the target's args are turned into a Bundle before navigate is called.
 */
package app.login.assist;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.hihonor.cooperatedconfig.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import navigation.NavTarget;
import navigation.NavigationArgs;

/**
 * Function bound to two values. Kinds 1 (assist) and 2 (origin) take the activity's NavController
 * and show the destination of the navigation target in first; kinds 3 and 4 hand the observed value
 * to the function in first, with second as its first argument.
 */
public final class BoundLambda extends Lambda implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public BoundLambda(int kind, Object first, Object second) {
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 1:
            case 2: {
                // A null target means there is nothing to show, so the controller is left as it
                // is.
                NavTarget target = (NavTarget) first;
                NavDestination shown = ((NavController) value).getCurrentDestination();
                // A screen that asks for itself (the connect dialog does on creation) stays as it is.
                if (target != null && (shown == null || shown.getId() != target.id)) {
                    ((NavController) value).navigate(target.id, toBundle(target));
                }
                return Unit.INSTANCE;
            }
            default:
                // Every kind other than 1 and 2 takes this branch and calls first.invoke(second,
                // value), so first must be a Function2 here or the cast throws.
                return ((Function2) first).invoke(second, value);
        }
    }

    /**
     * A bundle is passed on as it is. The session code's NavigationArgs carry a string resource for the
     * error screen (LOGIN_ERROR) and the signed-in account for the result screens (LOGIN_RESULT).
     */
    private static Bundle toBundle(NavTarget target) {
        Object args = target.args;
        // A null args passes a null bundle, so navigate receives no arguments.
        if (args instanceof Bundle || args == null) {
            return (Bundle) args;
        }
        // An args value that is neither a Bundle, null nor NavigationArgs throws
        // ClassCastException here.
        NavigationArgs navigationArgs = (NavigationArgs) args;
        Bundle bundle = new Bundle();
        // The error screen is checked first. For it, arg is stored under LOGIN_ERROR and value is
        // not read.
        if (target.id == R.id.originErrorFragment) {
            bundle.putInt("LOGIN_ERROR", navigationArgs.arg);
        } else if (navigationArgs.value instanceof Parcelable) {
            bundle.putParcelable("LOGIN_RESULT", (Parcelable) navigationArgs.value);
        } else if (navigationArgs.value instanceof Integer) {
            bundle.putInt("LOGIN_ERROR", (Integer) navigationArgs.value);
        }
        return bundle;
    }
}
