package com.hihonor.nearby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.hwddmp.servicebus.IDataBus;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * What the phone's system gives the app under Robolectric: the nearby service stand-ins, registered under
 * "DdmpDataBusService" and answering the bind intents of package com.hihonor.nearby. One data bus, device monitor
 * and discovery service a process, as on a phone (the SDK's singletons hold them); the trust engine, cloud link and
 * service-process engine anew at each install, the last with the application it binds through.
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
        bind(shadow, "com.hihonor.hwddmp.trustengine.TrustEngineService", new TrustEngineService());
        bind(shadow, "com.hihonor.hwddmp.cloudlink.CloudLinkService", new CloudLinkService());
        bind(shadow, "com.hihonor.hwddmp.service.ServiceProcessEngineService", new ServiceProcessEngine(app));
    }

    private static void bind(ShadowApplication shadow, String action, android.os.IBinder binder) {
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(NEARBY),
                new ComponentName(NEARBY, action), binder);
    }
}
