/*
 * Round-trips the app's message models through the kotlinx.serialization Json instance in
 * JsonCodec and through android Parcel. assertWire compares the encoding with an exact string, so
 * key order and the omission of null fields are part of what is checked. The last test writes a
 * value to a Parcel, rewinds, and rebuilds it with the type's CREATOR. Equality of the rebuilt
 * value relies on each model's equals.
 */
package link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import account.AccountInfo;
import account.AccountToken;

import app.wifi.model.ErrorEvent;
import app.wifi.model.WifiConfig;

import codec.JsonCodec;

import discovery.DiscoveryProto;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.MissingFieldException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Encoding must match the string exactly; decoding must give a value equal to the original.
     */
    private static <T> void assertWire(KSerializer<T> serializer, T value, String json) {
        assertEquals(json, JsonCodec.json.encodeToString(serializer, value));
        assertEquals(value, JsonCodec.json.decodeFromString(serializer, json));
    }

    @Test
    public void messagesEncodeToTheirJsonAndBack() {
        // The (Integer) casts and Integer.valueOf pass a boxed or null value for siteId, which is
        // nullable.
        assertWire(Message.Companion.serializer(), new Message("PRECODE", "code", Integer.valueOf(1)),
                "{\"action\":\"PRECODE\",\"content\":\"code\",\"siteId\":1}");
        // A null content and a null siteId leave only "action" in the JSON.
        assertWire(Message.Companion.serializer(), new Message("FOUND", null, (Integer) null), "{\"action\":\"FOUND\"}");
        // "version":"100" is written even though it is not a constructor argument, and it comes
        // first.
        assertWire(DiscoveryProto.Companion.serializer(), new DiscoveryProto("trace", "Phone"),
                "{\"version\":\"100\",\"traceId\":\"trace\",\"deviceName\":\"Phone\"}");
        // With both fields null, only the version is written.
        assertWire(DiscoveryProto.Companion.serializer(), new DiscoveryProto(null, null), "{\"version\":\"100\"}");
        assertWire(WifiConfig.Companion.serializer(), new WifiConfig("home", "secret", "WPA_PSK"),
                "{\"ssid\":\"home\",\"password\":\"secret\",\"keyManagement\":\"WPA_PSK\"}");
        assertWire(AccountToken.Companion.serializer(), new AccountToken("t", "u", "phone", "c", 1),
                "{\"token\":\"t\",\"userAccount\":\"u\",\"accountType\":\"phone\",\"preCode\":\"c\",\"siteId\":1}");
        // Null preCode and siteId are left out, so both are optional.
        assertWire(AccountToken.Companion.serializer(), new AccountToken("t", "u", "phone", null, null),
                "{\"token\":\"t\",\"userAccount\":\"u\",\"accountType\":\"phone\"}");
        assertWire(AccountInfo.Companion.serializer(), new AccountInfo("User", "u"),
                "{\"userName\":\"User\",\"userAccount\":\"u\"}");
        // The key is written "Model" with a capital M; the null third field is left out.
        assertWire(ErrorEvent.Companion.serializer(), new ErrorEvent(3, "X1", null), "{\"errorCode\":3,\"Model\":\"X1\"}");
        // The nested Message is encoded as an object under "body", with its null fields left out
        // too.
        assertWire(ChannelMessage.Companion.serializer(), new ChannelMessage(5L, new Message("PING", null, (Integer) null)),
                "{\"channelId\":5,\"body\":{\"action\":\"PING\"}}");
        // Content "{}" stays a JSON string; it is not expanded into a nested object.
        assertWire(SessionMessage.Companion.serializer(), new SessionMessage("dev", new Message("WIFI", "{}", (Integer) null)),
                "{\"deviceId\":\"dev\",\"body\":{\"action\":\"WIFI\",\"content\":\"{}\"}}");
    }

    @Test
    public void missingRequiredFieldFails() {
        // Without "action", decoding fails, so action is required.
        assertThrows(MissingFieldException.class,
                () -> JsonCodec.json.decodeFromString(Message.Companion.serializer(), "{\"content\":\"x\"}"));
        // keyManagement is required.
        assertThrows(MissingFieldException.class, () -> JsonCodec.json.decodeFromString(
                WifiConfig.Companion.serializer(), "{\"ssid\":\"home\",\"password\":\"secret\"}"));
        // accountType is required, unlike preCode and siteId.
        assertThrows(MissingFieldException.class, () -> JsonCodec.json.decodeFromString(
                AccountToken.Companion.serializer(), "{\"token\":\"t\",\"userAccount\":\"u\"}"));
        // Decoding requires "version", even though encoding always fills it in.
        assertThrows(MissingFieldException.class,
                () -> JsonCodec.json.decodeFromString(DiscoveryProto.Companion.serializer(), "{\"traceId\":\"t\"}"));
    }

    /**
     * The position is rewound to 0 so the creator reads from the start; the finally block recycles
     * the parcel even if reading throws.
     */
    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void parcelablesSurviveAParcel() {
        WifiConfig wifi = new WifiConfig("home", "secret", "WPA_PSK");
        assertEquals(wifi, throughParcel(wifi, WifiConfig.CREATOR));
        AccountInfo account = new AccountInfo("User", "u");
        assertEquals(account, throughParcel(account, AccountInfo.CREATOR));
        NearbyInfo nearby = new NearbyInfo("hash", "Phone", "11:22:33:44:55:66", "00010E", "00", "DEVICE_APPEAR");
        assertEquals(nearby, throughParcel(nearby, NearbyInfo.CREATOR));
    }
}
