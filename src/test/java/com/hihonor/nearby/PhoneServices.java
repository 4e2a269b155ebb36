package com.hihonor.nearby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import aidl.AidlClientManager;

import com.hihonor.hwddmp.servicebus.IDataBus;
import com.hihonor.id.ApiProvider;
import com.hihonor.id.CloudAccountService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * What the phone's system gives the app under Robolectric: the nearby service stand-ins, registered under
 * "DdmpDataBusService" and answering the bind intents of package com.hihonor.nearby. One set of services a
 * process, as on a phone.
 */
public final class PhoneServices {
    private static final String NEARBY = "com.hihonor.nearby";

    private static DataBusService dataBus;

    private static DeviceMonitorService deviceMonitor;

    private static DiscoverService discover;

    private PhoneServices() {
    }

    public static synchronized void install(Application app) {
        if (dataBus == null) {
            dataBus = new DataBusService();
            deviceMonitor = new DeviceMonitorService();
            discover = new DiscoverService();
        }
        ShadowServiceManager.addBinderService("DdmpDataBusService", IDataBus.class, dataBus);
        ShadowApplication shadow = shadowOf(app);
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true);
        bind(shadow, "com.hihonor.hwddmp.servicebus.DataBusService", dataBus);
        bind(shadow, "com.hihonor.hwddmp.DeviceMonitorService", deviceMonitor);
        bind(shadow, "com.hihonor.hwddmp.DiscoverService", discover);
    }

    /**
     * The vendor account app stand-in (package com.hihonor.id): installed, its API provider registered and its
     * sign-in service answering the account SDK's bind intent; signed in as the setting account.user says.
     */
    public static void installAccountApp(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = AidlClientManager.PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.buildContentProvider(ApiProvider.class).create(ApiProvider.AUTHORITY);
        ShadowApplication shadow = shadowOf(app);
        shadow.setBindServiceCallsOnServiceConnectedDirectly(true);
        shadow.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AidlClientManager.ACTION).setPackage(AidlClientManager.PACKAGE),
                new ComponentName(AidlClientManager.PACKAGE, CloudAccountService.class.getName()),
                new CloudAccountService(app));
    }

    private static void bind(ShadowApplication shadow, String action, android.os.IBinder binder) {
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(NEARBY),
                new ComponentName(NEARBY, action), binder);
    }
}
