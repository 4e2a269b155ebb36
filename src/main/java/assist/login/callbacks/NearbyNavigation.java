package assist.login.callbacks;

import com.hihonor.cooperatedconfig.R;

import functions.LiveValue;

import lambdas.BaseLambda;

import navigation.NavigationHelper;

import results.VoidResult;

/**
 * Shared no-argument action that navigates to the nearby screen and returns the void result.
 */
public final class NearbyNavigation extends BaseLambda implements LiveValue {
    public static final NearbyNavigation INSTANCE = new NearbyNavigation();

    public NearbyNavigation() {
        super(0);
    }

    @Override
    public final Object invoke() {
        NavigationHelper navigationHelper = NavigationHelper.INSTANCE;
        NavigationHelper.navigate(R.id.originNearbyFragment, null);
        return VoidResult.INSTANCE;
    }
}
