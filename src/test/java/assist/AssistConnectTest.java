/*
 * Each test first connects through initChannel, answering its FOUND request from the far end. It
 * then runs connectTask and answers, or wrongly answers, the QRCODE and SESSION requests that
 * follow. The coroutines run on the IO dispatcher while the test thread polls and pumps the main
 * looper, so work posted there reaches the channel's observable state.
 */
package assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import account.domain.AccountDomainImpl;

import codec.JsonCodec;

import com.hihonor.cooperatedconfig.R;
import com.hihonor.nearby.NearbyPhone;
import com.hihonor.nearby.PhoneServices;

import discovery.DiscoveryProto;

import java.util.function.BooleanSupplier;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import link.Message;
import link.NearbyInfo;

import navigation.NavigationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sydato.DeviceEventHub;

/**
 * The assist side's channel to the origin. The channel is opened to this phone itself; the test answers each request
 * on the other end of it, as the origin would.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistConnectTest {
    private DeviceEventHub hub;

    private AssistSession session;

    private AssistChannel channel;

    private NearbyInfo origin;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneServices.install(app);
        hub = new DeviceEventHub(app);
        session = new AssistSession(new AccountDomainImpl(app), hub);
        channel = new AssistChannel(app, session, hub);
        origin = new NearbyInfo(NearbyPhone.get().deviceId(), "Origin", NearbyPhone.get().bleAddress(), "00010E", "00",
                "DEVICE_APPEAR");
    }

    /**
     * Polls the condition until it holds. Each round idles the main looper so posted work runs,
     * then sleeps 20 ms. Passing the deadline fails through the assert inside the loop rather than
     * through a return value.
     */
    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Answers the request now waiting for its reply, on the origin's end of the channel.
     */
    private void answer(String request, String action, String content) throws InterruptedException {
        // Waits until the channel's pending callback is a FoundFilter expecting this request's
        // action, so the reply goes out only once a matching wait is registered.
        await(() -> channel.pendingCallback instanceof FoundFilter
                && request.equals(((FoundFilter) channel.pendingCallback).$expected.action), 5000);
        // Of the ids the channel has opened, the first one that is not its own connectionId is
        // taken as the origin's end, and the reply is sent from there.
        long originEnd = channel.openedIds.stream().filter(id -> !id.equals(channel.connectionId)).findFirst().get();
        // action may differ from request, which lets a test send a reply the waiting filter does
        // not accept.
        hub.channelManager.sendMessage(originEnd, new Message(action, content, (Integer) null));
    }

    private Job launch(kotlin.jvm.functions.Function2<Object, Object, Object> block) {
        // GlobalScope ties the job to no test scope; tests that depend on its end wait on the
        // returned Job.
        return BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, block);
    }

    private void connect() throws InterruptedException {
        // initChannel sends FOUND and suspends until the answer below arrives, so the answer has
        // to come from the test thread while the coroutine waits.
        Job job = launch((scope, cont) -> ChannelInitializerKt.initChannel(channel, origin, (kotlin.coroutines.Continuation) cont));
        answer("FOUND", "FOUND", JsonCodec.json.encodeToString(DiscoveryProto.Companion.serializer(),
                new DiscoveryProto("model", "Origin phone")));
        await(job::isCompleted, 5000);
        assertNotNull(channel.connectionId);
        // foundName is polled on its own, since it may only change once main-looper work has run.
        await(() -> "Origin phone".equals(channel.foundName.getValue()), 2000);
        assertEquals("100", channel.pairingInfo.version);
    }

    @Test
    public void wrongPinEndsTheLoginWithTheConnectError() throws Exception {
        connect();
        // The origin's PIN is set to a value different from the one connectTask receives, so the
        // login has to fail.
        hub.deviceManagerHolder.getDeviceManager().setAuthPin("12345678");
        launch((scope, cont) -> ConnectTaskKt.connectTask(channel, origin, "87654321", null, (kotlin.coroutines.Continuation) cont));
        answer("QRCODE", "QRCODE", null);
        answer("SESSION", "SESSION", "40000");
        // The failed login ends on the assist result screen, and errorData is then expected to
        // report type 3.
        await(() -> Integer.valueOf(R.id.assistResultFragment).equals(NavigationHelper.currentDestination()), 10000);
        await(() -> channel.errorData.getValue() != null && channel.errorData.getValue().type == 3, 2000);
    }

    @Test
    public void aReplyWithAnotherActionDoesNotAnswerAndTheHandshakeTimesOut() throws Exception {
        connect();
        Job job = launch((scope, cont) -> ConnectTaskKt.connectTask(channel, origin, "12345678", null, (kotlin.coroutines.Continuation) cont));
        // Answering QRCODE with a PING action leaves the filter unmatched. The job takes at least
        // four seconds to end and leaves session.loginJob null.
        answer("QRCODE", "PING", null);
        long start = System.currentTimeMillis();
        await(job::isCompleted, 8000);
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertNull(session.loginJob);
    }
}
