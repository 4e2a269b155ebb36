/*
 * Checks the byte formats of the Bluetooth command classes. MLink frames split into ids, head and
 * payload. Hex TLV strings parse into maps keyed by tag. MBB payloads are encrypted with a
 * per-device key kept in shared preferences. Business-layer responses resolve from MLink frames.
 * Every frame is built by hand with bytes(), so each test is also a worked example of the layout
 * its assertions fix.
 */
package com.hihonor.hwddmp.connection.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.hihonor.hwddmp.connection.bluetooth.data.DeviceLinkParam;
import com.hihonor.hwddmp.connection.bluetooth.mbb.MLinkCommand;
import com.hihonor.hwddmp.connection.bluetooth.mbb.MbbCommand;
import com.hihonor.hwddmp.connection.bluetooth.protocol.BusinessLayerProtolImpl;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.SafetyUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class BleCommandTest {
    /**
     * Narrows each int to a byte, so values above 127 such as 0xAA can be written as plain
     * numbers.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void anMLinkFrameSplitsIntoServiceCommandHeadAndPayloadAndBack() {
        // The layout as the assertions fix it: service id, command id, head length 2, two head
        // bytes, and the rest as payload.
        byte[] frame = bytes(0x21, 0x05, 2, 0xAA, 0xBB, 1, 1, 9);
        MLinkCommand command = MLinkCommand.encode(frame);
        assertEquals(0x21, command.getServiceId());
        assertEquals(5, command.getCommandId());
        assertArrayEquals(bytes(0xAA, 0xBB), command.getHeadPayload());
        assertArrayEquals(bytes(1, 1, 9), command.getPayload());
        assertArrayEquals(frame, command.getMLinkData());
        // A head length of 6 with only one head byte present gives null rather than a short head.
        assertNull(MLinkCommand.encode(bytes(0x21, 0x05, 6, 0xAA)));
        // Too short to hold the head-length byte, so this also gives null.
        assertNull(MLinkCommand.encode(bytes(0x21, 0x05)));
    }

    @Test
    public void tlvLengthsOfSeveralBytesCarryOnWhileTheHighBitIsSet() throws Exception {
        byte[] value = new byte[200];
        Arrays.fill(value, (byte) 0x5A);
        // 200 = 1 * 128 + 72: 0x81 0x48
        String hex = "01" + "8148" + HexUtils.byteToHex(value) + "02" + "00" + "7F" + "01" + "03";
        // Tag 1 has a two-byte length, tag 2 has length 00, and tag 7F has length 01 with value
        // 03.
        Map<Integer, String> tlvs = MLinkCommand.builderTlvMap(hex);
        assertEquals(HexUtils.byteToHex(value), tlvs.get(1));
        // A zero length maps the tag to an empty string, not to null.
        assertEquals("", tlvs.get(2));
        assertEquals("03", tlvs.get(127));
        // A length of 5 with only two value bytes left throws.
        assertThrows(Exception.class, () -> MLinkCommand.builderTlvMap("0105AABB"));
        // A length that runs on through five bytes with the high bit set throws as well.
        assertThrows(Exception.class, () -> MbbCommand.builderTlvMap("01" + "808080808001" + "00"));
    }

    @Test
    public void anEncryptedMbbPayloadDecodesWithTheStoredKeyOfTheDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The device key that "router" stores; encode and decode below find it by that name.
        byte[] deviceKey = bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
        byte[] wrapKey = new byte[16];
        Arrays.fill(wrapKey, (byte) 0x33);
        byte[] iv = new byte[16];
        Cipher wrap = Cipher.getInstance("AES/CBC/PKCS5Padding");
        wrap.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(wrapKey, "AES"), new IvParameterSpec(iv));
        // The stored key is the hex text of deviceKey, encrypted with AES-CBC, not the raw bytes.
        byte[] wrapped = wrap.doFinal(HexUtils.byteToHex(deviceKey).getBytes(StandardCharsets.UTF_8));
        // The preference value is the hex of wrapKey, then iv, then the ciphertext, in that order.
        context.getSharedPreferences(SafetyUtils.KEY_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("router", HexUtils.byteToHex(wrapKey) + HexUtils.byteToHex(iv) + HexUtils.byteToHex(wrapped))
                .commit();

        byte[] plain = "wifi=home".getBytes(StandardCharsets.UTF_8);
        // Service id 1 and command id 2 in the first two bytes, then the plain text; decode gives
        // all three back below.
        byte[] data = new byte[plain.length + 2];
        data[0] = 0x01;
        data[1] = 0x02;
        System.arraycopy(plain, 0, data, 2, plain.length);
        MbbCommand sent = MbbCommand.encode(data, context, "router", 5);
        byte[] frame = sent.getMbbData();
        // The third byte of the sent frame is 0x7c; the keyless decode below also shows it as the
        // first payload byte.
        assertEquals(0x7c, frame[2]);
        Map<Integer, String> tlvs = MbbCommand.builderTlvMap(HexUtils.byteToHex(sent.getPayload()));
        // The 5 passed to encode becomes the last eight hex digits of tag 0x7d.
        assertEquals("00000005", tlvs.get(0x7d).substring(24));

        // Decoding with the same device name gives back ids 1 and 2 and the plain text.
        MbbCommand received = MbbCommand.decode(frame, context, "router");
        assertEquals(1, received.getServiceId());
        assertEquals(2, received.getCommandId());
        assertArrayEquals(plain, received.getPayload());
        // Decoded without a context or name, the payload stays encrypted and still begins 0x7c 1
        // 1.
        assertArrayEquals(bytes(0x7c, 1, 1), Arrays.copyOf(MbbCommand.decode(frame).getPayload(), 3));
        // An unknown device gives an empty payload on decode and null on encode.
        assertEquals(0, MbbCommand.decode(frame, context, "stranger").getPayload().length);
        assertNull(MbbCommand.encode(data, context, "stranger", 5));
    }

    @Test
    public void businessLayerTlvsResolveIntoLinkParametersAndRequests() throws Exception {
        // Head length 0, then tags 1, 2, 6 and 9: version 1, the two-byte max frame size 0x00F0 =
        // 240, the random bytes CA FE and the device id "abc".
        byte[] link = bytes(0x30, 0x01, 0, 1, 1, 1, 2, 2, 0x00, 0xF0, 6, 2, 0xCA, 0xFE, 9, 3, 'a', 'b', 'c');
        DeviceLinkParam param = BusinessLayerProtolImpl.resolveLinkParameterResponse(MLinkCommand.encode(link));
        assertEquals(1, param.getLinkProtoVer());
        assertEquals(240, param.getMaxFrameSize());
        assertArrayEquals(bytes(0xCA, 0xFE), param.getRandom());
        assertEquals("abc", param.getDevId());
        // Tag 1 plus a 0x7F tag, without the other tags, gives null.
        assertNull(BusinessLayerProtolImpl.resolveLinkParameterResponse(
                MLinkCommand.encode(bytes(0x30, 0x01, 0, 1, 1, 1, 0x7F, 1, 4))));

        // Tag 2 gives regId "r1" and tag 5 gives auth_code_id "9".
        JSONObject register = BusinessLayerProtolImpl.resolveRegisterRequest(
                MLinkCommand.encode(bytes(0x30, 0x02, 0, 1, 2, 'r', '1', 5, 1, '9')));
        assertEquals("r1", register.getString("regId"));
        assertEquals("9", register.getString("auth_code_id"));
        // The state is the single byte under tag 1.
        assertEquals(4, BusinessLayerProtolImpl.resolveRegisterState(
                MLinkCommand.encode(bytes(0x30, 0x03, 0, 4, 1, 4))));
        assertArrayEquals(bytes(7, 7), BusinessLayerProtolImpl.resolveAuthenticResponse(
                MLinkCommand.encode(bytes(0x30, 0x04, 0, 1, 2, 7, 7))));
        // A length of 5 with only one byte present gives null instead of throwing.
        assertNull(BusinessLayerProtolImpl.resolveAuthenticResponse(
                MLinkCommand.encode(bytes(0x30, 0x04, 0, 1, 5, 7))));
    }
}
