/*
 * Builds and parses the payloads of MLinkCommand frames for a Bluetooth link's business layer. The
 * pack methods lay out TLV entries (one type byte, one length byte, then the value) after three
 * leading bytes and pass the array to MLinkCommand.encode. The resolve methods hex-encode a
 * received payload, split it into a type-to-hex-value map with MLinkCommand.builderTlvMap, and
 * turn entries into numbers, byte arrays or strings. All five resolve methods treat TLV type 127
 * as an error entry. Every method is static, and TAG is the only shared state.
 */
package com.hihonor.hwddmp.connection.bluetooth.protocol;

import app.helpers.MessageBuilder;

import android.text.TextUtils;

import com.hihonor.hwddmp.connection.bluetooth.data.DeviceLinkParam;
import com.hihonor.hwddmp.connection.bluetooth.mbb.MLinkCommand;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.Map;


import org.json.JSONException;
import org.json.JSONObject;

public class BusinessLayerProtolImpl {
    private static final String TAG = "BusinessLayerProtolImpl";

    /**
     * Returns a command with an empty payload; connectType only appears in the log message.
     */
    public static MLinkCommand packLinkParameterRequest(int connectType) {
        LogUtil.i(TAG, new String[]{MessageBuilder.join("packLinkParameterRequest connectType:", connectType)});
        return MLinkCommand.encode(new byte[]{});
    }

    /**
     * Fills a DeviceLinkParam from the response's TLV entries. Returns null on a null command, on
     * a map-building failure, or when a type 127 entry is present.
     */
    public static DeviceLinkParam resolveLinkParameterResponse(MLinkCommand mLinkCommand) {
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveLinkParameterResponse with parameter is not correct.");
            return null;
        }
        DeviceLinkParam deviceLinkParam = new DeviceLinkParam();
        boolean hasError = false;
        Map<Integer, String> map = null;
        // builderTlvMap works on text, so the raw payload is hex-encoded first and each map value
        // is itself a hex string.
        String payloadHex = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, new String[]{"resolveLinkParameterResponse"});
        // Any exception while splitting the TLVs ends the method with null, so map is non-null in
        // the loop below.
        try {
            map = MLinkCommand.builderTlvMap(payloadHex);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveLinkParameterResponse tlv resolve exception.");
            return null;
        }
        // Entries are visited in the map's key order, and each type appears at most once because
        // it is a map key.
        for (Integer type : map.keySet()) {
            switch (type) {
                case 1:
                    // Numeric fields are the value's hex digits read as base 16, for example
                    // "0400" becomes 1024. Text that is not hex makes Integer.parseInt throw
                    // NumberFormatException, which this method does not catch.
                    deviceLinkParam.setLinkProtoVer(Integer.parseInt(map.get(type), 16));
                    LogUtil.i(TAG, new String[]{MessageBuilder.start("LinkProtoVer:").append(deviceLinkParam.getLinkProtoVer()).toString()});
                    break;
                case 2:
                    deviceLinkParam.setMaxFrameSize(Integer.parseInt(map.get(type), 16));
                    LogUtil.i(TAG, new String[]{MessageBuilder.start("MaxFrameSize:").append(deviceLinkParam.getMaxFrameSize()).toString()});
                    break;
                case 3:
                    deviceLinkParam.setMtu(Integer.parseInt(map.get(type), 16));
                    LogUtil.i(TAG, new String[]{MessageBuilder.start("").append(deviceLinkParam.getMtu()).toString()});
                    break;
                case 4:
                    deviceLinkParam.setInterval(Integer.parseInt(map.get(type), 16));
                    LogUtil.i(TAG, new String[]{MessageBuilder.start("Interval:").append(deviceLinkParam.getInterval()).toString()});
                    break;
                case 5:
                    deviceLinkParam.setAuthType(Integer.parseInt(map.get(type), 16));
                    LogUtil.i(TAG, new String[]{MessageBuilder.start("AuthType:").append(deviceLinkParam.getAuthType()).toString()});
                    break;
                case 6:
                    String randomHex = map.get(type);
                    // The random value is kept as raw bytes rather than a number, so its length is
                    // whatever the TLV carried.
                    deviceLinkParam.setRandom(HexUtils.hexToBytes(randomHex));
                    LogUtil.i(TAG, new String[]{MessageBuilder.concat("Random:", randomHex)});
                    break;
                case 8:
                    deviceLinkParam.setRegisterState(Integer.parseInt(map.get(type), 16));
                    LogUtil.i(TAG, new String[]{MessageBuilder.start("RegisterState:").append(deviceLinkParam.getRegisterState()).toString()});
                    break;
                case 9:
                    String devIdHex = map.get(type);
                    // The device id bytes are decoded as text with the platform default charset.
                    String devId = new String(HexUtils.hexToBytes(devIdHex));
                    LogUtil.i(TAG, new String[]{"hexDevId:" + devIdHex + ", devId:" + devId});
                    deviceLinkParam.setDevId(devId);
                    break;
                // The error code is stored on the object, but setting hasError means the caller
                // receives null, not this object.
                case 127:
                    deviceLinkParam.setErrorCode(Integer.parseInt(map.get(type), 16));
                    LogUtil.e(TAG, MessageBuilder.start("resolveLinkParameterResponse error: ").append(deviceLinkParam.getErrorCode()).toString());
                    hasError = true;
                    break;
                // Types not listed here, such as 7, are skipped without logging.
                default:
                    break;
            }
        }
        // The check runs after the loop, so every entry is still processed and logged even when an
        // error entry is present.
        if (hasError) {
            return null;
        }
        return deviceLinkParam;
    }

    /**
     * Returns a command with an empty payload; result does not affect its contents.
     */
    public static MLinkCommand packRegisterResult(int result) {
        return MLinkCommand.encode(new byte[]{});
    }

    /**
     * Collects the request's text fields into a JSONObject. Returns null on a null command, a
     * map-building failure, a type 127 entry or a JSONException.
     */
    public static JSONObject resolveRegisterRequest(MLinkCommand mLinkCommand) {
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveRegisterRequest with parameter is not correct.");
            return null;
        }
        boolean hasError = false;
        Map<Integer, String> map = null;
        String payloadHex = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, new String[]{"resolveRegisterRequest"});
        try {
            map = MLinkCommand.builderTlvMap(payloadHex);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveRegisterRequest tlv resolve exception.");
            return null;
        }
        // Each known type sets the JSON key and the two log labels for its value. Type 127 and
        // unknown types use continue, so they never reach the decode-and-put steps after the
        // switch.
        JSONObject jSONObject = new JSONObject();
        try {
            for (Integer type : map.keySet()) {
                String key;
                String hexLabel;
                String valueLabel;
                // Secret values are not written to the log
                boolean secret = false;
                switch (type) {
                    case 1:
                        key = "regId";
                        hexLabel = "hexRegId:";
                        valueLabel = ", regId:";
                        break;
                    case 2:
                        key = "";
                        hexLabel = "";
                        valueLabel = "";
                        break;
                    case 3:
                        key = "";
                        hexLabel = "hexSn:";
                        valueLabel = "";
                        break;
                    case 4:
                        key = "verify_code";
                        hexLabel = "hexVerifyCode:";
                        valueLabel = ", verifyCode:";
                        secret = true;
                        break;
                    case 5:
                        key = "auth_code_id";
                        hexLabel = "hexAuthCodeId:";
                        valueLabel = ", authCodeId:";
                        break;
                    case 6:
                        key = "auth_code";
                        hexLabel = "hexAuthCode:";
                        valueLabel = ", authCode:";
                        secret = true;
                        break;
                    case 7:
                        key = "sign";
                        hexLabel = "hexSign:";
                        valueLabel = ", sign:";
                        break;
                    case 9:
                        key = "";
                        hexLabel = "hexPrdKey:";
                        valueLabel = "";
                        break;
                    case 10:
                        key = "licenseKey";
                        hexLabel = "hexLicenseKey:";
                        valueLabel = ", licenseKey:";
                        secret = true;
                        break;
                    case 127:
                        // Only the error text is logged here. The request is rejected after the
                        // loop through hasError.
                        LogUtil.e(TAG, "resolveRegisterRequest error: " + map.get(type));
                        hasError = true;
                        continue;
                    // Unlisted types such as 8 are dropped without being added to the JSON.
                    default:
                        continue;
                }
                // The value is kept in two forms: its hex text for the log and its bytes decoded
                // with the platform default charset.
                String valueHex = map.get(type);
                String value = new String(HexUtils.hexToBytes(valueHex));
                if (secret) {
                    LogUtil.i(TAG, new String[]{hexLabel + "***"});
                } else {
                    LogUtil.i(TAG, new String[]{hexLabel + valueHex + valueLabel + value});
                }
                // put replaces any earlier value under the same key, so types that share a key
                // keep only the last one visited.
                jSONObject.put(key, value);
            }
            // As in the link-parameter parser, the error check runs only after all entries have
            // been added.
            if (hasError) {
                return null;
            }
            return jSONObject;
        } catch (JSONException e2) {
            LogUtil.e(TAG, MessageBuilder.start("resolveRegisterRequest exception:").append(e2.getLocalizedMessage()).toString());
            return null;
        }
    }

    /**
     * Requires a non-empty regId and verifyCode and returns null otherwise. Packs them as TLV
     * types 1 and 2 after three leading bytes.
     */
    public static MLinkCommand packConfigDevice(String regId, String verifyCode) {
        if (TextUtils.isEmpty(regId)) {
            LogUtil.e(TAG, "packConfigDevice invalid regId");
            return null;
        } else if (TextUtils.isEmpty(verifyCode)) {
            LogUtil.e(TAG, "packConfigDevice invalid verifyCode");
            return null;
        } else {
            // Payload: 3-byte header followed by TLV entries (type, length, value)
            byte[] header = {};
            // The length byte and the copy count both come from String.length(), so the layout
            // matches the value only when each character encodes to one byte. The cast keeps the
            // low eight bits, so a length of 300 would be stored as 44.
            byte[] regIdHead = {1, (byte) regId.length()};
            // Worked example: for regId "abc", regIdTlv is {1, 3, 'a', 'b', 'c'}, which is five
            // bytes.
            int regIdTlvLength = regId.length() + 2;
            byte[] regIdTlv = new byte[regIdTlvLength];
            System.arraycopy(regIdHead, 0, regIdTlv, 0, 2);
            System.arraycopy(regId.getBytes(), 0, regIdTlv, 2, regId.length());
            byte[] verifyCodeHead = {2, (byte) verifyCode.length()};
            int verifyCodeTlvLength = verifyCode.length() + 2;
            byte[] verifyCodeTlv = new byte[verifyCodeTlvLength];
            System.arraycopy(verifyCodeHead, 0, verifyCodeTlv, 0, 2);
            System.arraycopy(verifyCode.getBytes(), 0, verifyCodeTlv, 2, verifyCode.length());
            // The verify-code TLV starts after the three leading bytes and the regId TLV. With
            // regId "abc" that is 3 + 5 = 8.
            int verifyCodeOffset = 3 + regIdTlvLength;
            // For verifyCode "1234" the payload is 8 + 6 = 14 bytes long.
            byte[] payload = new byte[verifyCodeOffset + verifyCodeTlvLength];
            System.arraycopy(header, 0, payload, 0, 3);
            System.arraycopy(regIdTlv, 0, payload, 3, regIdTlvLength);
            System.arraycopy(verifyCodeTlv, 0, payload, verifyCodeOffset, verifyCodeTlvLength);
            return MLinkCommand.encode(payload);
        }
    }

    /**
     * Reads the usage number and the text fields into a JSONObject. Returns null on a null
     * command, a map-building failure, a type 127 entry or a JSONException.
     */
    public static JSONObject resolveChallengeRequest(MLinkCommand mLinkCommand) {
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveChallengeRequest with parameter is not correct.");
            return null;
        }
        boolean hasError = false;
        Map<Integer, String> map = null;
        String payloadHex = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, new String[]{"resolveChallengeRequest"});
        try {
            map = MLinkCommand.builderTlvMap(payloadHex);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveChallengeRequest tlv resolve exception.");
            return null;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // The switch has no default, so types other than 1, 2, 3 and 127 are ignored.
            for (Integer type : map.keySet()) {
                switch (type) {
                    case 1:
                        String usageHex = map.get(type);
                        // usage is stored as an int parsed from base 16, so "0a" becomes 10. Text
                        // that is not hex throws NumberFormatException, which the JSONException
                        // handler does not catch.
                        jSONObject.put("usage", Integer.parseInt(usageHex, 16));
                        break;
                    case 2:
                        String regIdHex = map.get(type);
                        String regId = new String(HexUtils.hexToBytes(regIdHex));
                        LogUtil.i(TAG, new String[]{"hexRegId:" + regIdHex + ", regId:" + regId});
                        jSONObject.put("regId", regId);
                        break;
                    case 3:
                        String snHex = map.get(type);
                        String sn = new String(HexUtils.hexToBytes(snHex));
                        LogUtil.i(TAG, new String[]{"hexSn1:" + snHex + "" + sn});
                        jSONObject.put("", sn);
                        break;
                    // The error entry is logged at once, but null is returned only after the loop
                    // ends.
                    case 127:
                        hasError = true;
                        LogUtil.e(TAG, "resolveChallengeRequest error: " + map.get(type));
                        break;
                }
            }
            if (hasError) {
                return null;
            }
            return jSONObject;
        } catch (JSONException e2) {
            LogUtil.e(TAG, MessageBuilder.start("resolveChallengeRequest exception:").append(e2.getLocalizedMessage()).toString());
            return null;
        }
    }

    /**
     * Packs result as a single TLV of type 4 after three leading bytes. result must not be null,
     * because result.length() is called without a check.
     */
    public static MLinkCommand packChallengeResult(String result) {
        byte[] header = {};
        // The length byte uses the character count, with the same one-byte-per-character and 255
        // limits as the other pack methods.
        byte[] resultHead = {4, (byte) result.length()};
        int resultTlvLength = result.length() + 2;
        byte[] resultTlv = new byte[resultTlvLength];
        System.arraycopy(resultHead, 0, resultTlv, 0, 2);
        System.arraycopy(result.getBytes(), 0, resultTlv, 2, result.length());
        // For result "ok" the TLV is {4, 2, 'o', 'k'} and the payload is 3 + 4 = 7 bytes.
        byte[] payload = new byte[3 + resultTlvLength];
        System.arraycopy(header, 0, payload, 0, 3);
        System.arraycopy(resultTlv, 0, payload, 3, resultTlvLength);
        return MLinkCommand.encode(payload);
    }

    /**
     * Returns the register state from TLV type 4, or -1 for a null command, a map-building
     * failure, or a payload without type 4.
     */
    public static int resolveRegisterState(MLinkCommand mLinkCommand) {
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveConfigDeviceResponse with parameter is not correct.");
            return -1;
        }
        Map<Integer, String> map = null;
        String payloadHex = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, new String[]{"resolveLRegisterState"});
        try {
            map = MLinkCommand.builderTlvMap(payloadHex);
        } catch (Exception e) {
            LogUtil.e(TAG, MessageBuilder.start("resolveRegisterState exception:").append(e.getLocalizedMessage()).toString());
            return -1;
        }
        // The first type 4 entry visited returns at once. Type 127 and other types are only
        // logged, so an error entry does not stop a state from being returned.
        for (Integer type : map.keySet()) {
            if (type.intValue() == 4) {
                // The state is the value read as base 16, so "01" gives 1. Non-hex text throws
                // NumberFormatException, which is not caught here.
                int parseInt = Integer.parseInt(map.get(type), 16);
                LogUtil.i(TAG, new String[]{MessageBuilder.join("resolveConfigDeviceResponse state: ", parseInt)});
                return parseInt;
            } else if (type.intValue() == 127) {
                LogUtil.e(TAG, MessageBuilder.start("resolveConfigDeviceResponse error: ").append(map.get(type)).toString());
            } else {
                LogUtil.e(TAG, "resolveConfigDeviceResponse invalid type: " + type);
            }
        }
        // Reached only when the loop finds no type 4 entry, including when the map is empty.
        LogUtil.e(TAG, "resolveRegisterState not contains register state");
        return -1;
    }

    /**
     * Returns a command with an empty payload.
     */
    public static MLinkCommand packDeleteDevice() {
        return MLinkCommand.encode(new byte[]{});
    }

    /**
     * Packs code as TLV type 1 and localRandom as TLV type 2 after three leading bytes. Returns
     * null if either array is null or empty.
     */
    public static MLinkCommand packAuthenticRequest(byte[] code, byte[] localRandom) {
        // code is checked first, so when both arrays are invalid only the code error is logged.
        if (code == null || code.length <= 0) {
            LogUtil.e(TAG, "packAuthenticRequest invalid code");
            return null;
        } else if (localRandom != null && localRandom.length > 0) {
            LogUtil.i(TAG, new String[]{MessageBuilder.start("packAuthenticRequest code.length: ").append(code.length)
                    .append(", localRandom.length:").append(localRandom.length).toString()});
            // Payload: 3-byte header followed by TLV entries (type, length, value)
            byte[] header = {};
            // The length byte is a cast of the array length, so the value is described fully only
            // for arrays of up to 255 bytes.
            byte[] codeHead = {1, (byte) code.length};
            int codeTlvLength = code.length + 2;
            byte[] codeTlv = new byte[codeTlvLength];
            System.arraycopy(codeHead, 0, codeTlv, 0, 2);
            System.arraycopy(code, 0, codeTlv, 2, code.length);
            byte[] randomHead = {2, (byte) localRandom.length};
            int randomTlvLength = localRandom.length + 2;
            byte[] randomTlv = new byte[randomTlvLength];
            System.arraycopy(randomHead, 0, randomTlv, 0, 2);
            System.arraycopy(localRandom, 0, randomTlv, 2, localRandom.length);
            // The random TLV starts after the three leading bytes and the code TLV. For a 32-byte
            // code that is 34 + 3 = 37.
            int randomOffset = codeTlvLength + 3;
            // Continuing the example, a 16-byte random adds 18 bytes, giving a 55-byte payload.
            byte[] payload = new byte[randomOffset + randomTlvLength];
            System.arraycopy(header, 0, payload, 0, 3);
            System.arraycopy(codeTlv, 0, payload, 3, codeTlvLength);
            System.arraycopy(randomTlv, 0, payload, randomOffset, randomTlvLength);
            return MLinkCommand.encode(payload);
        } else {
            LogUtil.e(TAG, "packAuthenticRequest invalid localRandom");
            return null;
        }
    }

    /**
     * Returns the raw bytes of TLV type 1, or null for a null command, a map-building failure, or
     * a payload without type 1.
     */
    public static byte[] resolveAuthenticResponse(MLinkCommand mLinkCommand) {
        if (mLinkCommand == null) {
            LogUtil.e(TAG, "resolveAuthenticResponse with parameter is not correct.");
            return null;
        }
        Map<Integer, String> map = null;
        String payloadHex = HexUtils.byteToHex(mLinkCommand.getPayload());
        LogUtil.i(TAG, new String[]{"resolveAuthResponse"});
        try {
            map = MLinkCommand.builderTlvMap(payloadHex);
        } catch (Exception e) {
            LogUtil.e(TAG, "resolveAuthenticResponse tlv resolve exception.");
            return null;
        }
        for (Integer type : map.keySet()) {
            // The first type 1 entry visited is returned. Error entries and other types are only
            // logged and do not block it.
            if (type.intValue() == 1) {
                String authCodeHex = map.get(type);
                byte[] authCode = HexUtils.hexToBytes(authCodeHex);
                // Only a masked placeholder is logged, never the code's bytes or its hex text.
                LogUtil.i(TAG, new String[]{"hexAuthCode: ***"});
                return authCode;
            } else if (type.intValue() == 127) {
                LogUtil.e(TAG, MessageBuilder.start("resolveAuthenticResponse error: ").append(map.get(type)).toString());
            } else {
                LogUtil.e(TAG, "resolveAuthenticResponse invalid type: " + type);
            }
        }
        // Reached when no type 1 entry exists, including when the payload produced an empty map.
        LogUtil.e(TAG, "resolveAuthenticResponse not contains auth code");
        return null;
    }
}
