/*
 * Routes channel close and message events to one of two owners. For an assisting AssistChannel it
 * filters messages by the owner's current connectionId and turns FOUND, REFUSE/FAIL and QUIT into
 * state updates. For an OriginNearbyState it answers the peer's requests, checking the current
 * navigation destination before accepting QRCODE or SESSION. Replies go back on the message's own
 * channelId through sendMessage. QRCODE handling moves onto an IO coroutine whose Job is kept on
 * the owner.
 */
package assist;

import com.hihonor.cooperatedconfig.R;
import device.DeviceInfo;
import discovery.DiscoveryProto;
import discovery.Event;
import discovery.Status;
import codec.JsonCodec;
import kotlin.jvm.functions.Function1;
import link.ChannelMessage;
import link.Message;
import app.helpers.ActivityBatch;
import navigation.NavigationArgs;
import navigation.NavigationHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import util.MmkvStore;

/**
 * kind 0 serves an AssistChannel and any other kind serves an OriginNearbyState; _this$0 must match
 * that type or the casts fail.
 */
public final class ChannelCallback implements link.ChannelCallback {
    public final int kind;
    public final Object _this$0;

    public ChannelCallback(int i, Object obj) {
        this.kind = i;
        this._this$0 = obj;
    }

    @Override
    public void onChannelClosed(long j) {
        switch (this.kind) {
            case 0: {
                Object newobject = this._this$0;
                Long l = ((AssistChannel) newobject).connectionId;
                // Closes on other channels are ignored, so only losing the active connection
                // raises the close event.
                if (l != null && l.longValue() == j) {
                    ActivityBatch.info("AssistChannel", "activeChannel closed!");
                    AssistChannel.handleEvent((AssistChannel) newobject, new Event(4, null, 62));
                }
                return;
            }
            default:
                ((OriginNearbyState) this._this$0).pendingIds.remove(j);
                return;
        }
    }

    @Override
    public void onMessage(ChannelMessage message) {
        switch (this.kind) {
            case 0: {
                Function1 function1 = ((AssistChannel) this._this$0).pendingCallback;
                // The pending callback sees every message before the connectionId filter below, so
                // a caller waiting for a reply on another channel still receives it.
                if (function1 != null) {
                    function1.invoke(message);
                }
                Long l = ((AssistChannel) this._this$0).connectionId;
                if (l == null || l.longValue() != message.channelId) {
                    return;
                }
                String action = message.body.action;
                if (Intrinsics.areEqual(action, "FOUND")) {
                    AssistChannel channel = (AssistChannel) this._this$0;
                    String content = message.body.content;
                    ActivityBatch.info("AssistChannel", "Found content is " + content);
                    DiscoveryProto found = null;
                    // A FOUND with no content, or whose decoded deviceName is null, changes
                    // nothing; malformed JSON throws from the decoder out of onMessage.
                    if (content != null) {
                        found = (DiscoveryProto) JsonCodec.json.decodeFromString(DiscoveryProto.Companion.serializer(), content);
                    }
                    if (found != null) {
                        String name = found.deviceName;
                        if (name != null) {
                            // The flag is set before the name is posted, so an observer reacting
                            // to the name already sees foundReceived as true.
                            channel.foundReceived.set(true);
                            channel.foundName.postValue(name);
                        }
                    }
                } else if (Intrinsics.areEqual(action, "REFUSE") || Intrinsics.areEqual(action, "FAIL")) {
                    AssistChannel.handleError((AssistChannel) this._this$0, new Status(2, null, null, null, 30));
                } else if (Intrinsics.areEqual(action, "QUIT")) {
                    AssistChannel.handleEvent((AssistChannel) this._this$0, new Event(3, null, 62));
                }
                return;
            }
            default:
                switch (message.body.action) {
                    case "QRCODE": {
                        OriginNearbyState channel = (OriginNearbyState) this._this$0;
                        long channelId = message.channelId;
                        Integer destination = NavigationHelper.currentDestination();
                        // QRCODE is accepted only while the nearby, QR-code or permission screen
                        // is shown; for example, on the login screen the peer gets a REFUSE
                        // instead.
                        boolean allowed = (destination != null && destination.intValue() == R.id.originNearbyFragment)
                                || (destination != null && destination.intValue() == R.id.originQrcodeFragment)
                                || (destination != null && destination.intValue() == R.id.originPermissionFragment);
                        if (allowed) {
                            // The pin-code work runs on the IO dispatcher in GlobalScope, so it is
                            // not tied to any lifecycle; its Job is kept in qrcodeJob.
                            channel.qrcodeJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new SetPinCodeAction(channel, channelId).invoke(cont));
                            break;
                        }
                        channel.sendMessage(channelId, new Message("REFUSE", null, 6));
                        break;
                    }
                    case "SESSION": {
                        OriginNearbyState channel = (OriginNearbyState) this._this$0;
                        long channelId = message.channelId;
                        Integer destination = NavigationHelper.currentDestination();
                        if (destination == null || destination.intValue() != R.id.originQrcodeFragment) {
                            channel.sendMessage(channelId, new Message("REFUSE", null, 6));
                            break;
                        }
                        // SESSION is answered with a SESSION message carrying the content 40000.
                        // The app moves to the login screen only when that send did not return a
                        // Result failure.
                        Object sendResult = channel.sendMessage(channelId, new Message("SESSION", "40000", 4));
                        if (!(sendResult instanceof kotlin.Result.Failure)) {
                            NavigationHelper.navigate(R.id.originLoginFragment, null);
                        }
                        break;
                    }
                    case "FAIL": {
                        Integer destination = NavigationHelper.currentDestination();
                        // A FAIL on any screen other than login is dropped.
                        if (destination == null || destination.intValue() != R.id.originLoginFragment) {
                            break;
                        }
                        NavigationHelper.navigate(R.id.originErrorFragment, new NavigationArgs(R.string.login_error_connect, 1));
                        break;
                    }
                    case "PING": {
                        ((OriginNearbyState) this._this$0).sendMessage(message.channelId, new Message("PING", null, 6));
                        break;
                    }
                    case "FOUND": {
                        // The FOUND reply describes this device with the ro.product.model system
                        // property and the device name. It is JSON-encoded with the same
                        // DiscoveryProto serializer that the assisting branch above decodes.
                        DiscoveryProto found = new DiscoveryProto(MmkvStore.getSystemProperty("ro.product.model"), DeviceInfo.INSTANCE.getDeviceName());
                        Message reply = new Message("FOUND", JsonCodec.json.encodeToString(DiscoveryProto.Companion.serializer(), found), 4);
                        ((OriginNearbyState) this._this$0).sendMessage(message.channelId, reply);
                        break;
                    }
                    // Unknown actions are ignored without a reply.
                    default:
                        break;
                }
                return;
        }
    }
}
