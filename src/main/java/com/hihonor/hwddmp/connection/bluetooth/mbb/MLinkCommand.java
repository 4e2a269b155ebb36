/*
 * Parses and builds MLink frames laid out as a service id byte, a command id byte and a header
 * length byte, then that many header bytes, then the remaining bytes as business payload. The
 * static encode splits a received frame into these parts, the private constructor stores copies,
 * and getMLinkData lays them back out in the same order. builderTlvMap, with getLengthAndPosition,
 * turns a hex string of one-byte-tag TLVs with base-128 lengths into a map from tag to hex value,
 * and calLength produces that length form from an array's size.
 */
package com.hihonor.hwddmp.connection.bluetooth.mbb;

import com.hihonor.hwddmp.utils.HexUtils;
import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mlink命令模块
 *
 */

public class MLinkCommand {
    /**
     * 需要传输的tlv数据
     */
    private final byte[] mHeadPayload;

    /**
     * 服务Id，用于使用某个服务
     */
    private byte mServiceId;

    /**
     * 命令Id，用于服务内部多个功能
     */
    private byte mCommandId;

    /**
     * Header length read from byte 2. encode only accepts values from 0 up to the bytes left after
     * the first three, so it matches the header payload's length.
     */
    private byte mHeadLen;

    /**
     * 需要传输的业务数据
     */
    private final byte[] mPayload;

    public static final String TAG = "MLinkCommand";

    private static final int HEAD_LEN = 1; // 包头长度
    private static final int SVC_CMD_LEN = 2; // 服务id加命令id长度
    private static final int MINIMUM_LEN = HEAD_LEN + SVC_CMD_LEN; // mlink数据最小长度

    /**
     * Null arrays become empty ones, so the getters and getMLinkData never need a null check.
     */
    private MLinkCommand(byte serviceId, byte commandId, byte headLen, byte[] headPayload, byte[] payload) {
        mServiceId = serviceId;
        mCommandId = commandId;
        mHeadLen = headLen;
        if (headPayload != null) {
            mHeadPayload = Arrays.copyOf(headPayload, headPayload.length);
        } else {
            mHeadPayload = new byte[0];
        }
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
     * 解析协议，获取头长度
     */
    public int getHeadLen() {
        return mHeadLen;
    }

    /**
     * 解析协议，获取头命令
     */
    public byte[] getHeadPayload() {
        return Arrays.copyOf(mHeadPayload, mHeadPayload.length);
    }



    /**
     * 解析协议，获取业务数据
     */
    public byte[] getPayload() {
        return Arrays.copyOf(mPayload, mPayload.length);
    }

    /**
     * 编码Mlink命令
     *
     */
    public byte[] getMLinkData() {
        // For a 2-byte header and a 5-byte payload the frame is 3 + 2 + 5 = 10 bytes, with the
        // header at index 3 and the payload at index 5.
        byte[] mlink = new byte[MINIMUM_LEN + mHeadPayload.length + mPayload.length];

        mlink[0] = mServiceId;
        mlink[1] = mCommandId;
        mlink[2] = mHeadLen;

        System.arraycopy(mHeadPayload, 0, mlink, MINIMUM_LEN, mHeadPayload.length);
        System.arraycopy(mPayload, 0, mlink, MINIMUM_LEN + mHeadPayload.length, mPayload.length);
        LogUtil.i(TAG, new String[]{"getMLinkData:" + HexUtils.byteToHex(mlink)});
        return mlink;
    }

    /**
     * 把aes加密后的数据进行ber计算
     *
     */
    private static byte[] calLength(byte[] encrypt) {
        // Builds the length as base-128 digits, most significant first, with the high bit set on
        // every byte but the last. For 300 the remainders 44 then 2 are collected, giving 0x82
        // 0x2C; a zero-length array gives an empty result.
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
        // index points at the first length pair in the hex string. Each pair with its high bit set
        // adds its low 7 bits to the running value, and the first pair without it ends the length.
        // For 822C: 2, then 2 * 128 + 44 = 300, and pos moves 4 characters on. A fifth byte that
        // still has its high bit set throws.
        int tagLenSize = 1;
        int value = 0;
        int valueLen = 0;
        Map<String, Integer> map = new HashMap<String, Integer>();
        value = Integer.parseInt(commandStr.substring(index, index + 2), 16);
        while (((value >>> 7) & 1) == 1) { // 字节最高位为1， 表示后一字节为TLV长度部分
            if (tagLenSize > 4) { // 只支持4字节长度
                throw new Exception();
            }
            index += 2;
            valueLen = (valueLen * 128) + (value & 0x7F);
            value = Integer.parseInt(commandStr.substring(index, index + 2), 16);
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
        // Each pass reads a 2-character tag, its length, then len * 2 hex characters. For 7C0101
        // this yields {124: "01"} and stops at 6. An empty string gives an empty map, a zero
        // length stores an empty string, a repeated tag keeps the last value, and input ending
        // inside a tag or length throws from substring.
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
            tvlMap.put(Integer.parseInt(key, 16), value);
        }
        return tvlMap;
    }

    /**
     * 根据原始数据解析
     *
     * @param data mLink数据
     * @return Mlink对象
     */
    public static MLinkCommand encode(byte[] data) {
        if (data == null || data.length < MINIMUM_LEN) {
            LogUtil.d(TAG, "encode: invalid mlink data");
            return null;
        }

        byte serviceId = data[0];
        byte commandId = data[1];
        byte headLen = data[HEAD_LEN + 1];
        // headLen is a signed byte, so a raw value above 127 reads as negative and is rejected, as
        // is one larger than the bytes left after the first three.
        if (headLen < 0 || headLen > data.length - MINIMUM_LEN) {
            LogUtil.d(TAG, "encode: invalid mlink head length");
            return null;
        }

        byte[] headPayload = null;
        if (headLen != 0) {
            headPayload = new byte[headLen];
            System.arraycopy(data, MINIMUM_LEN, headPayload, 0, headLen);
        }
        byte[] payload = null;
        // For 10 bytes with headLen 2, the header is bytes 3 to 4 and the body is the 5 bytes from
        // index 5. A zero-length body leaves payload null, which the constructor turns into an
        // empty array.
        int bodyLen = data.length - MINIMUM_LEN - headLen;
        if (bodyLen > 0) {
            payload = new byte[bodyLen];
            System.arraycopy(data, MINIMUM_LEN+headLen, payload, 0, payload.length);
        }

        return new MLinkCommand(serviceId, commandId, headLen, headPayload, payload);
    }
}
