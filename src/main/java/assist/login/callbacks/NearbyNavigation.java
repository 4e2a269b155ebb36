/*
 * Stateless no-argument function that navigates to the origin nearby destination with no
 * arguments; the shared INSTANCE can be reused instead of creating new objects.
 */
package assist.login.callbacks;

import com.hihonor.cooperatedconfig.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import navigation.NavigationHelper;

import kotlin.Unit;

public final class NearbyNavigation extends Lambda implements Function0 {
    public static final NearbyNavigation INSTANCE = new NearbyNavigation();

    public NearbyNavigation() {
        super(0);
    }

    @Override
    public final Object invoke() {
        NavigationHelper navigationHelper = NavigationHelper.INSTANCE;
        NavigationHelper.navigate(R.id.originNearbyFragment, null);
        return Unit.INSTANCE;
    }
}
