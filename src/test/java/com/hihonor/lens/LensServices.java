/*
 * Used in each test's setUp before the scanning screen starts; install touches only the
 * application's bind-service table.
 */
package com.hihonor.lens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;

/**
 * What the phone gives the scanning screen under Robolectric: the vendor code engine app's service
 * (com.hihonor.lens/.service.LensService), so that binding it connects. The decoding itself is the engine
 * stand-in's (stubs/engine/ScanEngineManager).
 */
public final class LensServices {
    private LensServices() {
    }

    public static void install(Application app) {
        // The match is by component name, so any bind intent that resolves to that component
        // connects to the fresh empty Binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.hihonor.lens", "com.hihonor.lens.service.LensService"), new Binder());
    }
}
