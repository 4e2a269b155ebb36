/*
 * Checks what AssistRepository makes of wake-ups from the nearby service and of the phone's
 * account, along with DeviceEventHub.maskName. Publishing and unpublishing through the hub make
 * NearbyPhone deliver appear and disappear intents, and parseNearbyInfo turns only an appearing
 * one into a NearbyInfo. The account check follows the account.user system property once
 * installAccountApp runs again.
 */
package assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import account.domain.AccountDomainImpl;

import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import link.NearbyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sydato.DeviceEventHub;

/**
 * The assist side's checks when the nearby service wakes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistWakeUpTest {
    private Application app;

    private DeviceEventHub hub;

    private AssistRepository repository;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        hub = new DeviceEventHub(app);
        repository = new AssistRepository(app, null, new AccountDomainImpl(app), hub, null);
    }

    @After
    public void tearDown() {
        // account.user is a JVM-wide property, so clearing it keeps one test's signed-in state
        // from reaching another.
        System.clearProperty("account.user");
    }

    /**
     * Polls up to 100 times, 20 ms apart, about two seconds, until lastWakeUp returns an intent
     * other than previous. The comparison is by reference, so any new intent object counts. If
     * none arrives, previous comes back unchanged.
     */
    private Intent nextWakeUp(Intent previous) throws InterruptedException {
        Intent intent = previous;
        for (int i = 0; i < 100 && intent == previous; i++) {
            Thread.sleep(20);
            intent = NearbyPhone.get().lastWakeUp();
        }
        return intent;
    }

    @Test
    public void onlyAnAppearingPhoneIsKept() throws Exception {
        Intent before = NearbyPhone.get().lastWakeUp();
        hub.nearbyManager.publishDevice();
        Intent appear = nextWakeUp(before);
        NearbyInfo info = repository.parseNearbyInfo(appear);
        // The appear intent carries this phone's own address and id, because it published itself.
        assertEquals(NearbyPhone.get().bleAddress(), info.deviceAddress);
        assertEquals(NearbyPhone.get().deviceId(), info.deviceHashId);
        assertEquals("00010E", info.moduleId);

        hub.nearbyManager.unPublishDevice();
        Intent disappear = nextWakeUp(appear);
        assertEquals("DEVICE_DISAPPEAR", disappear.getStringExtra("SERVICE_ACTION"));
        // Any action other than an appear, including the disappear just received, gives null.
        assertNull(repository.parseNearbyInfo(disappear));
        assertNull(repository.parseNearbyInfo(new Intent().putExtra("SERVICE_ACTION", "OTHER")));
    }

    @Test
    public void honorIdLoginFollowsTheSignedInAccount() {
        // With account.user unset, the login check is false. After the property is set,
        // installAccountApp must run again before the check turns true.
        PhoneServices.installAccountApp(app);
        assertFalse(repository.hasHonorIdLogin());
        System.setProperty("account.user", "user@example.com");
        PhoneServices.installAccountApp(app);
        assertTrue(repository.hasHonorIdLogin());
    }

    @Test
    public void namesOf26BytesOrMoreLoseTheirLastCharacter() {
        // 25 ASCII bytes pass unchanged, while 26 bytes lose the last character and gain "...".
        assertEquals("abcdefghijklmnopqrstuvwxy", DeviceEventHub.maskName("abcdefghijklmnopqrstuvwxy"));
        assertEquals("abcdefghijklmnopqrstuvwxy...", DeviceEventHub.maskName("abcdefghijklmnopqrstuvwxyz"));
        // Nine characters of three bytes each: counted in bytes, not characters.
        assertEquals("荣耀荣耀荣耀荣耀...", DeviceEventHub.maskName("荣耀荣耀荣耀荣耀荣"));
    }
}
