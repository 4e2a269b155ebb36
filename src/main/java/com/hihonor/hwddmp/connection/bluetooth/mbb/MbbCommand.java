/*
 * Builds and parses Mbb frames made of a service id byte, a command id byte and a payload. The
 * plain decode and encode just split off the first two bytes. The encode taking a context
 * AES-encrypts the payload with a fresh IV and wraps the result as enable, IV and ciphertext TLVs,
 * with calLength giving the ciphertext's base-128 length. The decode taking a context spots the
 * 0x7c tag, and checkDesEncryptCommand then parses the TLVs with builderTlvMap and decrypts with a
 * key loaded by device id. getMbbData lays the parts back out as one array.
 */
package com.hihonor.hwddmp.connection.bluetooth.mbb;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hwddmp.deviceinfo.DeviceInfoUtils;
import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;
import com.hihonor.hwddmp.utils.SafetyUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mbb协议命令码实体
 *
 */
public class MbbCommand {
    /**
     * 服务Id，用于使用某个服务
     */
    private byte mServiceId;

    /**
     * 命令Id，用于服务内部多个功能
     */
    private byte mCommandId;

    /**
     * 需要传输的业务数据
     */
    private final byte[] mPayload;

    public static final String TAG = "MbbCommand";

    /*加密相关的TLV标签*/
    private static final int ENCRYPT_ENABLE_TYPE = 0x7c;
    /**
     * decode with a context tests the raw byte 0x7c rather than ENCRYPT_ENABLE_TYPE, so both must
     * change together.
     */
    private static final int ENCRYPT_IV_TYPE = 0x7d;
    private static final int ENCRYPT_DATA_TYPE = 0x7e;
    /**
     * Written as the enable TLV's value by encode and compared with the parsed enable value when
     * decoding; any other value means no decryption.
     */
    private static final int COMMAND_NEED_ENCRYPT = 1;
    /**
     * The counter check in encode also tests for 16 directly, and the IV TLV's length byte is a
     * literal 16, so these must match this constant.
     */
    private static final int V2_IV_PARAMETER_LEN = 16;
    private static final int Convert_RADIX_16 = 16;



    /**
     * 构造函数
     *
     * @param serviceId 功能 id
     * @param commandId 命令 id
     * @param payload 负载数据
     */
    private MbbCommand(byte serviceId, byte commandId, byte[] payload) {
        // Null payloads become an empty array, so getPayload and getMbbData never see null.
        mServiceId = serviceId;
        mCommandId = commandId;
        if (payload != null) {
            mPayload = Arrays.copyOf(payload, payload.length);
        } else {
            mPayload = new byte[0];
        }
    }

    /**
     * 解析协议，获取服务Id
     */
    public int getServiceId() {
        return mServiceId;
    }

    /**
     * 解析协议，获取命令Id
     */
    public int getCommandId() {
        return mCommandId;
    }

    /**
     * 解析协议，获取业务数据
     */
    public byte[] getPayload() {
        return Arrays.copyOf(mPayload, mPayload.length);
    }

    /**
     * 编码Mbb命令
     */
    public byte[] getMbbData() {
        // A 5-byte payload gives a 7-byte frame with the payload starting at index 2.
        byte[] mbb = new byte[2 + mPayload.length];

        mbb[0] = mServiceId;
        mbb[1] = mCommandId;

        System.arraycopy(mPayload, 0, mbb, 2, mPayload.length);
        return mbb;
    }

    /**
     * 把aes加密后的数据进行ber计算
     */
    private static byte[] calLength(byte[] encrypt) {
        // Encodes the same base-128 length that TLVs use: 48 bytes becomes 0x30, and 200 bytes
        // becomes 0x81 0x48 (1 with the high bit set, then 72).
        int length = encrypt.length;

        LogUtil.i(TAG, new String[]{"calLength length: " + length});
        List<Byte> sResult = new ArrayList<>();
        while (length > 0) {
            byte num = (byte) (length % 128);
            sResult.add(num);
            length = length / 128;
        }

        int size = sResult.size();
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            if (i == (size - 1)) {
                result[i] = sResult.get(0); // 最后获取的字节为<128大小
            } else {
                int pos = size - i - 1;
                result[i] = (byte) (sResult.get(pos) + 128); // 最高位置1表示后续还有长度字节
            }
        }
        return result;
    }

    /**
     * 获取TLV长度及位移
     *
     * @param commandStr 指令
     * @param index 当前状态的键长度
     * @return 长度
     */
    private static Map<String, Integer> getLengthAndPosition(String commandStr, int index) throws Exception {
        // index is the position of the first length pair. Bytes with the high bit set add their
        // low 7 bits and continue, and the first byte without it ends the length. For example,
        // 8148 gives 1 * 128 + 72 = 200 and pos advances by 4. A fifth byte still marked as
        // continuing throws.
        int tagLenSize = 1;
        int value = 0;
        int valueLen = 0;
        Map<String, Integer> map = new HashMap<String, Integer>();
        value = Integer.parseInt(commandStr.substring(index, index + 2), Convert_RADIX_16);
        while (((value >>> 7) & 1) == 1) { // 字节最高位为1， 表示后一字节为TLV长度部分
            if (tagLenSize > 4) { // 只支持4字节长度
                throw new Exception();
            }
            index += 2;
            valueLen = (valueLen * 128) + (value & 0x7F);
            value = Integer.parseInt(commandStr.substring(index, index + 2), Convert_RADIX_16);
            tagLenSize++;
        }

        valueLen = valueLen * 128 + value;
        index += 2;
        map.put("len", valueLen);
        map.put("pos", index);
        return map;
    }

    /**
     * 原始TLV转map
     *
     * @param result TLV原文
     * @return map
     */
    public static Map<Integer, String> builderTlvMap(String result) throws Exception {
        String key;
        Map<Integer, String> tvlMap = new HashMap<>();
        int i = 0;
        // Tags are one byte (two hex characters), and values are kept as hex strings of len * 2
        // characters. An empty input gives an empty map, a zero length gives an empty value, and a
        // later duplicate tag replaces an earlier one. Input ending mid-tag or mid-length throws
        // from substring or parseInt.
        while (i != result.length()) {
            key = result.substring(i, i + 2);
            Map<String, Integer> lenMap = getLengthAndPosition(result, key.length() + i);
            int len = lenMap.get("len");
            i = lenMap.get("pos");
            String value = "";
            if (len != 0) {
                int subend = i + len * 2;
                if (subend > result.length()) {
                    throw new Exception();
                }
                value = result.substring(i, subend);
                i += value.length();
            }
            tvlMap.put(Integer.parseInt(key, Convert_RADIX_16), value);
        }
        return tvlMap;
    }

    /**
     * 根据原始数据解析
     */
    public static MbbCommand decode(byte[] data) {
        // At least the two id bytes are required, and exactly two gives an empty payload.
        if (data == null || data.length < 2) {
            LogUtil.e(TAG, "decode: invalid mbb data");
            return null;
        }

        byte serviceId = data[0];
        byte commandId = data[1];
        byte[] payload = new byte[data.length - 2];
        System.arraycopy(data, 2, payload, 0, payload.length);
        LogUtil.d(TAG, "decode: serviceId:" + serviceId + ", commandId:" + commandId + ", tlv:" + HexUtils.byteToHex(payload));

        return new MbbCommand(serviceId, commandId, payload);
    }

    /**
     * 根据原始数据解析
     */
    public static MbbCommand decode(byte[] data, Context context, String key) {
        if (data == null || data.length < 2) {
            LogUtil.e(TAG, "decode: invalid mbb data");
            return null;
        }

        byte serviceId = data[0];
        byte commandId = data[1];
        byte[] payload = new byte[data.length - 2];
        System.arraycopy(data, 2, payload, 0, payload.length);
        LogUtil.d(TAG,
                "decode with context: serviceId:" + serviceId + ", commandId:" + commandId + ", tlv:" + HexUtils.byteToHex(
                        payload));

        // data[2] is the payload's first byte, where encode puts the 0x7c enable tag. If decryption
        // fails, payload becomes null and the command holds an empty array.
        if (data.length > 3 && data[2] == (byte) 0x7c) {
            LogUtil.i(TAG, new String[]{"need to decryption"});
            payload = checkDesEncryptCommand(payload, context, key);
        } else {
            LogUtil.i(TAG, new String[]{"do not to decryption"});
        }

        // When checkDesEncryptCommand returns its input unchanged because the enable value is not
        // 1, the command keeps the TLV payload as received.
        return new MbbCommand(serviceId, commandId, payload);
    }

    /**
     * 判断是否为加密下发
     */
    private static byte[] checkDesEncryptCommand(byte[] data, Context context, String devId) {
        LogUtil.v(TAG, "Enter checkEncryptCommand().");
        // The payload is handled as a hex string, so tag and value lookups below work on hex text,
        // and values are turned back into bytes with hexToBytes.
        String tlvCmd = HexUtils.byteToHex(data);
        try {
            Map<Integer, String> tagMap = builderTlvMap(tlvCmd);
            int enableDesEncrype = 0;
            String encryptIv = "";
            String encryptData = "";
            int tag;
            Set<Integer> tags = tagMap.keySet();
            Iterator<Integer> iterator = tags.iterator();
            // Each tag is handled on its own, so map order does not matter, and other tags are
            // ignored. A missing IV or data tag leaves an empty string. An empty enable value
            // makes parseInt throw, which the catch turns into null.
            while (iterator.hasNext()) {
                tag = iterator.next();
                switch (tag) {
                    case ENCRYPT_ENABLE_TYPE:
                        enableDesEncrype = Integer.parseInt(tagMap.get(tag), Convert_RADIX_16);
                        break;
                    case ENCRYPT_IV_TYPE:
                        encryptIv = tagMap.get(tag);
                        break;
                    case ENCRYPT_DATA_TYPE:
                        encryptData = tagMap.get(tag);
                        break;
                    default:
                        break;
                }
            }
            // Only an enable value of 1 leads to decryption; any other value, including an absent
            // 0x7c tag, returns the payload unchanged.
            if (COMMAND_NEED_ENCRYPT == enableDesEncrype) {
                LogUtil.i(TAG, new String[]{"Need to desEncrypt."});
                if (!TextUtils.isEmpty(encryptIv) && !TextUtils.isEmpty(encryptData)) {
                    // The stored key is looked up by device id, and a null key ends decoding with
                    // null.
                    String encryptKey = SafetyUtils.getKeyFromSharedpreferences(devId, context);
                    if (encryptKey == null) {
                        LogUtil.e(TAG, "encryptTLVs key is null.");
                        return null;
                    } else {
                        LogUtil.d(TAG, "Encrypt Key not null");
                    }
                    // For a 96-character stored key, characters 0 to 31 become the 16-byte key
                    // that decrypts the remaining 64 characters into the source key. A stored key
                    // of 64 characters or fewer fails with null.
                    if (encryptKey.length() > 64) { // 如果密钥长度大于64，则用前32位对其余部分进行解密
                        String realKey = encryptKey.substring(0, 32);
                        encryptKey = encryptKey.substring(32, encryptKey.length());
                        String sourceKey = SafetyUtils.desEncrypt(encryptKey, context, devId, HexUtils.hexToBytes(realKey));
                        if (!TextUtils.isEmpty(sourceKey)) {
                            LogUtil.i(TAG, new String[]{"Start to desEncrypt data."});
                            LogUtil.d(TAG, "Source Key not null");
                            LogUtil.d(TAG,
                                    "encryptData = " + DeviceInfoUtils.toFrontHalfStrForPrint(encryptData));
                            LogUtil.d(TAG, "encryptIV = " + DeviceInfoUtils.toFrontHalfStrForPrint(encryptIv));
                            // The ciphertext, source key and IV are all decoded from hex before
                            // decryption, and the result becomes the command payload.
                            return SafetyUtils.desEncryptByte(HexUtils.hexToBytes(encryptData),
                                    HexUtils.hexToBytes(sourceKey), HexUtils.hexToBytes(encryptIv));
                        } else {
                            LogUtil.i(TAG, new String[]{"key is not incorrect."});
                            return null;
                        }
                    } else {
                        LogUtil.e(TAG, "key info is incorrect.");
                        return null;
                    }
                } else {
                    LogUtil.e(TAG, "Encrypt data is incorrect.");
                    return null;
                }
            } else {
                LogUtil.i(TAG, new String[]{"Do not need desEncrypt."});
                return data;
            }
        } catch (Exception exception) {
            LogUtil.e(TAG, "checkDesEncryptCommand tlv resolve exception = " + exception.getMessage());
            return null;
        }
    }

    /**
     * 编码Mbb参数
     *
     * @param data 要编码的数据
     * @return Mbb命令实体
     */
    public static MbbCommand encode(byte[] data) {
        // Unlike the context variant, no encryption happens here: the payload is just the bytes
        // after the two ids.
        if (data == null || data.length < 2) {
            LogUtil.d(TAG, "encode: invalid mbb data");
            return null;
        }

        byte[] payload = new byte[data.length - 2];
        System.arraycopy(data, 2, payload, 0, payload.length);
        return new MbbCommand(data[0], data[1], payload);
    }

    /**
     * 编码Mbb参数
     *
     * @param data 要编码的数据
     * @param context 上下文
     * @param devId 设备Id
     * @param counter 计数器
     * @return Mbb命令实体
     */
    public static MbbCommand encode(byte[] data, Context context, String devId, long counter)
            throws NoSuchAlgorithmException {
        if (data == null || data.length < 2) {
            LogUtil.d(TAG, "encode: invalid mbb data");
            return null;
        }

        byte[] payload = new byte[data.length - 2];
        System.arraycopy(data, 2, payload, 0, payload.length);
        // An empty payload is sent as is, so a two-byte input never produces encryption TLVs.
        if (payload.length == 0) {
            // payload为空时不需要加密
            return new MbbCommand(data[0], data[1], payload);
        }

        byte[] ivParameter = SafetyUtils.generateRandomBytes(V2_IV_PARAMETER_LEN);

        // A nonzero counter overwrites IV bytes 12 to 15 when the hex conversion yields exactly
        // four bytes. Otherwise, or for counter 0, the whole IV stays random.
        if (0 != counter) { // 计数器写入IV的末4字节
            LogUtil.i(TAG, new String[]{"counter = " + counter});
            byte[] counterBytes = HexUtils.hexToBytes(HexUtils.intToUint32Hex(counter));
            if (null != counterBytes && 4 == counterBytes.length && 16 == ivParameter.length) {
                ivParameter[12] = counterBytes[0];
                ivParameter[13] = counterBytes[1];
                ivParameter[14] = counterBytes[2];
                ivParameter[15] = counterBytes[3];
            }
        }

        /* 待发送数据进行AES加密*/
        byte[] encryptResult = SafetyUtils.AESEncrypt(context, devId, payload, ivParameter);
        // An encryption failure returns null instead of sending plain data.
        if (encryptResult == null) {
            LogUtil.e(TAG, "AESEncrypt return null!");
            return null;
        }

        // Enable TLV: tag 0x7c, length 1, value 1, the form checkDesEncryptCommand looks for.
        byte[] enableEcry = new byte[]{(byte) ENCRYPT_ENABLE_TYPE, 1, COMMAND_NEED_ENCRYPT};
        // IV放在加密数据之前
        byte[] iv = SafetyUtils.getByte(new byte[]{(byte) ENCRYPT_IV_TYPE}, new byte[]{16}, ivParameter);
        // If AESEncrypt returns 32 bytes, this TLV is 7E 20 followed by the 32 bytes, and the full
        // payload is 3 + 18 + 34 = 55 bytes.
        byte[] iencryptData = SafetyUtils.getByte(new byte[]{(byte) ENCRYPT_DATA_TYPE}, calLength(encryptResult),
                encryptResult);
        byte[] cmd = SafetyUtils.getByte(enableEcry, iv, iencryptData);
        return new MbbCommand(data[0], data[1], cmd);
    }
}
