/*
 * Checks the publish state machine of the SessionManager that OriginRepository hands out, with the
 * Bluetooth state set through Robolectric's adapter shadow. awaitState polls stateLiveData while
 * idling the main looper. The tests then check NearbyPhone's published flag and the wake-up intent
 * it recorded.
 */
package assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;

import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import discovery.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sydato.DeviceEventHub;

/**
 * The origin's publish state machine, reached through OriginRepository as the origin screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginPublishTest {
    private Application app;

    private SessionManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        DeviceEventHub hub = new DeviceEventHub(app);
        // Only the first supplier builds anything, a SessionManager over a fresh hub; the others
        // return null, and the last argument is null.
        OriginRepository repository = new OriginRepository(app, () -> new SessionManager(app, hub), () -> null,
                () -> null, null);
        manager = repository.getManager();
    }

    private void bluetooth(int state) {
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(state);
    }

    /**
     * Every 20 ms, idles the main looper and reads the state. It returns the first state whose
     * type matches. Past the deadline it throws an AssertionError naming the last state seen,
     * which may be null.
     */
    private Status awaitState(int type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Status state = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            state = manager.stateLiveData.getValue();
            if (state != null && state.type == type) {
                return state;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("state " + type + " not reached, last " + state);
    }

    @Test
    public void startPublishesOnceBluetoothIsOnAndCloseUnpublishes() throws Exception {
        bluetooth(BluetoothAdapter.STATE_ON);
        // Taken before start so that the loop below waits for a different intent; the comparison
        // is by reference.
        Intent before = NearbyPhone.get().lastWakeUp();
        manager.start();
        awaitState(2, 10000);
        assertTrue(NearbyPhone.get().isPublished());
        // Alone, the phone sees itself appear: the intent the other phone's app is woken with.
        Intent wakeUp = before;
        // Waits at most 100 × 20 ms, about 2 s, for the recorded intent to change.
        for (int i = 0; i < 100 && (wakeUp = NearbyPhone.get().lastWakeUp()) == before; i++) {
            Thread.sleep(20);
        }
        assertNotNull(wakeUp);
        assertEquals("DEVICE_APPEAR", wakeUp.getStringExtra("SERVICE_ACTION"));
        assertEquals("00010E", wakeUp.getStringExtra("DEVICE_MODULE_ID"));
        assertEquals(NearbyPhone.get().bleAddress(), wakeUp.getStringExtra("DEVICE_ADDRESS"));

        manager.close();
        // Checked straight after close, with no waiting, so unpublishing has to happen within
        // close itself.
        assertFalse(NearbyPhone.get().isPublished());
    }

    @Test
    public void bluetoothThatStaysOffGivesState5() throws Exception {
        bluetooth(BluetoothAdapter.STATE_OFF);
        manager.start();
        // A longer limit than the 10 s of the first test.
        awaitState(5, 15000);
        assertFalse(NearbyPhone.get().isPublished());
    }
}
