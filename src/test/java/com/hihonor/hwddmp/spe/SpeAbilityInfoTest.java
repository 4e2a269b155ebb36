/*
 * Checks that an SpeAbilityInfo keeps all its fields through its JSON form and through a Parcel,
 * and that SpeManager, once bound, hands a caller the binder of the service it names. ability()
 * fills every field, so compare() has something to differ on. The second test installs
 * PhoneServices first, because that install answers the bind intents that bindSpeService and the
 * engine rely on before bindRemoteService can ask for another service's binder.
 */
package com.hihonor.hwddmp.spe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.content.ComponentName;
import android.content.Intent;

import com.hihonor.hwddmp.sdk.spe.SpeManager;
import com.hihonor.hwddmp.service.IBinderCallback;
import com.hihonor.nearby.PhoneServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeAbilityInfoTest {
    /**
     * Every settable field gets a distinct non-null value, so a field dropped on a round trip
     * makes compare() fail.
     */
    private static SpeAbilityInfo ability() {
        SpeAbilityInfo info = new SpeAbilityInfo();
        info.setDeviceId("device");
        info.setServiceId("service");
        info.setAbilityType("display");
        info.setAbilityClass("screen");
        info.setAbilityId("1");
        info.setName("cast");
        info.setCanRemote(true);
        info.setExtJsonValue("{\"w\":1}");
        return info;
    }

    @Test
    public void anAbilitySurvivesJsonAndAParcel() {
        SpeAbilityInfo info = ability();
        SpeAbilityInfo fromJson = new SpeAbilityInfo();
        // On success unserialize returns the receiver itself, which is why its result can be cast
        // and used directly below.
        assertSame(fromJson, fromJson.unserialize(info.serialize()));
        assertTrue(info.compare(fromJson));
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        assertTrue(info.compare(SpeAbilityInfo.CREATOR.createFromParcel(parcel)));
        parcel.recycle();

        // This record has only its name set. Its unset fields come back null after the JSON round
        // trip, so it no longer compares equal to the full record.
        SpeAbilityInfo partial = new SpeAbilityInfo();
        partial.setName("cast");
        SpeAbilityInfo back = (SpeAbilityInfo) new SpeAbilityInfo().unserialize(partial.serialize());
        assertNull(back.getDeviceId());
        assertFalse(info.compare(back));
        // Input that is not JSON gives null rather than an exception.
        assertNull(new SpeAbilityInfo().unserialize("not json"));
    }

    @Test
    public void theEngineHandsBackTheBinderOfTheNamedService() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        IBinder remote = new Binder();
        // Binding action cast.Service in package com.example.cast connects to the plain Binder
        // remote, which must reach the callback unchanged.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cast.Service").setPackage("com.example.cast"),
                new ComponentName("com.example.cast", "cast.Service"), remote);
        List<String> connected = new ArrayList<>();
        SpeManager spe = new SpeManager(app, new SpeManager.ServiceConnectionListener() {
            @Override
            public void onServiceConnected() {
                connected.add("spe");
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        // PhoneServices makes bindService call onServiceConnected directly, so the listener has
        // already fired before bindRemoteService runs.
        spe.bindSpeService();
        List<IBinder> handed = new ArrayList<>();
        spe.bindRemoteService("cast.Service", "com.example.cast", new IBinderCallback.Stub() {
            @Override
            public void onBinderReceived(String name, IBinder binder) {
                handed.add(binder);
            }
        });
        // Exactly one connection and one binder arrive, and assertSame checks it is the very
        // object registered above.
        assertEquals(List.of("spe"), connected);
        assertEquals(1, handed.size());
        assertSame(remote, handed.get(0));
    }
}
