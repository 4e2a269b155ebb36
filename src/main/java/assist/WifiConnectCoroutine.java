/*
 * Applies Wi-Fi settings sent by a peer in a WIFI session message. It stops device publishing,
 * decodes the JSON content into a WifiConfig, posts a progress event, stores the config,
 * acknowledges the sender and records a success metric. Any failure along the way is caught,
 * logged, reported to the session as an error Status with code 3 and recorded with the failure
 * metric value.
 */
package assist;

import device.DeviceInfo;
import discovery.Event;
import discovery.Status;
import codec.JsonCodec;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import link.Message;
import link.SessionMessage;
import app.helpers.ActivityBatch;
import metrics.Metrics;
import kotlin.jvm.internal.Intrinsics;
import util.MmkvStore;
import app.wifi.model.WifiConfig;

public final class WifiConnectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final OriginSession this$0;
    public final SessionMessage $message;

    public WifiConnectCoroutine(OriginSession originSession, SessionMessage sessionMessage, Continuation continuation) {
        super(2, continuation);
        this.this$0 = originSession;
        this.$message = sessionMessage;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        WifiConnectCoroutine wifiConnectCoroutine = new WifiConnectCoroutine(this.this$0, this.$message, continuation);
        wifiConnectCoroutine.L$0 = obj;
        return wifiConnectCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance bound to the given scope and runs its body once; the
        // body never suspends, so launch runs it to completion in one step.
        WifiConnectCoroutine wifiConnectCoroutine = (WifiConnectCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        wifiConnectCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        OriginSession originSession = this.this$0;
        SessionMessage message = this.$message;
        Object obj2;
        try {
            // Publishing stops before parsing, so a malformed message still leaves it stopped.
            originSession.transport.unPublishDevice();
            String content = message.body.content;
            // A WIFI message without content throws here and takes the failure path.
            Intrinsics.checkNotNull(content);
            WifiConfig fromJson = (WifiConfig) JsonCodec.json.decodeFromString(WifiConfig.Companion.serializer(), content);
            // The shared openNetwork flag is set from the config before it is stored; for example,
            // a keyManagement of NONE sets it true, and anything else sets it false.
            MmkvStore.openNetwork = "NONE".equals(fromJson.keyManagement);
            ActivityBatch.info("OriginSession", "connect WLAN: " + fromJson.ssid);
            Event event = new Event(1, null, 62);
            // The progress event is posted before the config is saved, so observers may see it
            // even when saving fails and an error follows.
            originSession.sessionState.postValue(event);
            if (!MmkvStore.setWifiConfig(originSession.context, fromJson)) {
                throw new Exception("setWifiConfig fail");
            }
            // The empty WIFI reply goes to the sender's deviceId only after the config is stored.
            originSession.connection.sendMessage(message.deviceId, new Message("WIFI", null, 6));
            Metrics.reportEvent(991931006, originSession.context, DeviceInfo.INSTANCE.getDeviceName(), "1");
            obj2 = Unit.INSTANCE;
        } catch (Throwable th) {
            obj2 = kotlin.ResultKt.createFailure(th);
        }
        OriginSession session = this.this$0;
        Throwable exceptionOrNull = app.result.ResultKt.exceptionOrNull(obj2);
        if (exceptionOrNull != null) {
            ActivityBatch.error("OriginSession", "onWifiMessage fail", exceptionOrNull);
            session.handleError(new Status(3, null, null, null, 30));
            Metrics.reportEvent(991931006, session.context, DeviceInfo.INSTANCE.getDeviceName(), "0");
        }
        return Unit.INSTANCE;
    }
}
