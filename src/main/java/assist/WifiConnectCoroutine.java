package assist;

import device.DeviceInfo;
import discovery.Event;
import discovery.Status;
import codec.JsonCodec;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import link.Message2;
import link.SessionMessage;
import log.ActivityBatch;
import metrics.Metrics;
import util.Checks;
import util.MmkvStore;
import wifi.WifiConfig;

/**
 * Coroutine body that handles a WIFI session message: it stores the received WLAN config, confirms
 * it to the sender, and reports the outcome.
 */
public final class WifiConnectCoroutine extends k8.g_2 implements Function2 {
    public Object L$0;
    public final OriginSession this$0;
    public final SessionMessage $message;

    public WifiConnectCoroutine(OriginSession originSession, SessionMessage sessionMessage, Continuation continuation) {
        super(continuation);
        this.this$0 = originSession;
        this.$message = sessionMessage;
    }

    @Override
    public final Continuation b(Object obj, Continuation continuation) {
        WifiConnectCoroutine wifiConnectCoroutine = new WifiConnectCoroutine(this.this$0, this.$message, continuation);
        wifiConnectCoroutine.L$0 = obj;
        return wifiConnectCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        WifiConnectCoroutine wifiConnectCoroutine = (WifiConnectCoroutine) b((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        wifiConnectCoroutine.j(unit);
        return unit;
    }

    @Override
    public final Object j(Object obj) {
        // Rethrows if the resumed value carries a failure, so nothing below runs after an upstream
        // error.
        com.bumptech.glide.e_2.p(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        OriginSession originSession = this.this$0;
        SessionMessage message = this.$message;
        Object obj2;
        try {
            // The transport is reset before parsing, so a malformed message still leaves it reset.
            originSession.transport.reset();
            String content = message.body.content;
            Checks.checkNotNull(content);
            WifiConfig fromJson = (WifiConfig) JsonCodec.json.decodeFromString(WifiConfig.Companion.serializer(), content);
            // A network whose encryptionType is "NONE" is recorded as open; any other value,
            // including null, counts as not open.
            MmkvStore.openNetwork = "NONE".equals(fromJson.encryptionType);
            ActivityBatch.info("OriginSession", "connect WLAN: " + fromJson.ssid);
            Event event = new Event(1, null, 62);
            originSession.events.post(event);
            if (!MmkvStore.setWifiConfig(originSession.context, fromJson)) {
                // A failed save skips both the WIFI reply and the success metric, and takes the
                // failure path below.
                throw new Exception("setWifiConfig fail");
            }
            originSession.connection.send(message.deviceId, new Message2("WIFI", null, 6));
            Metrics.reportEvent(991931006, originSession.context, DeviceInfo.INSTANCE.getDeviceName(), "1");
            obj2 = Unit.INSTANCE;
        } catch (Throwable th) {
            // Any throwable, parsing errors included, is turned into a failure value instead of
            // escaping the coroutine.
            obj2 = com.bumptech.glide.e_2.e(th);
        }
        OriginSession session = this.this$0;
        Throwable exceptionOrNull = g8.f_2.a(obj2);
        if (exceptionOrNull != null) {
            ActivityBatch.error("OriginSession", "onWifiMessage fail", exceptionOrNull);
            // On failure, error status 3 goes to the session and the same event id is reported
            // with "0" in place of "1".
            OriginSession.handleError(session, new Status(3, null, null, null, 30));
            Metrics.reportEvent(991931006, session.context, DeviceInfo.INSTANCE.getDeviceName(), "0");
        }
        return Unit.INSTANCE;
    }
}
