/*
 * Carries the values gathered while a device link is set up, such as MTU, connection interval,
 * peer random bytes, protocol version, frame size, connect type, register state, device id and an
 * error code. Each field has a plain getter and setter with no checks. The int fields start at -1
 * (auth type at 0), so an unset value can be told apart only where -1 is not a real value.
 */
package com.hihonor.hwddmp.connection.bluetooth.data;

/**
 * 设备链路建立过程获取的参数
 *
 */
public class DeviceLinkParam {

    /**
     * 链路的MTU
     */
    private int mtu = -1;

    /**
     * 设备认证类型
     */
    private int authType = 0;

    /**
     * 链路的间隔 根据蓝牙协议T = N * 1.25ms,72则代表90ms
     */
    private int interval = -1;

    /**
     * 随机数
     */
    private byte[] peerRandom = null;

    /**
     * 设备广播的链路协议版本
     */
    private int linkProtoVer = -1;

    /**
     * 设备广播的最大帧长度
     */
    private int maxFrameSize = -1;

    /**
     * 连接类型
     */
    private int connectType = -1;

    /**
     * 注册状态
     */
    private int registerState = -1;

    /**
     * 设备ID
     */
    private String devId = "";

    /**
     * 错误码 默认为-1
     */
    private int errorCode = -1;

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * The value is kept in the 1.25 ms units noted on the field, so a caller holding milliseconds
     * must convert first: 30 ms becomes 24.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public byte[] getRandom() {
        return peerRandom;
    }

    /**
     * The array is stored by reference and getRandom hands the same reference back, so later
     * changes to it by either side show through.
     */
    public void setRandom(byte[] random) {
        this.peerRandom = random;
    }

    public int getLinkProtoVer() {
        return linkProtoVer;
    }

    public void setLinkProtoVer(int linkProtoVer) {
        this.linkProtoVer = linkProtoVer;
    }

    public int getMaxFrameSize() {
        return maxFrameSize;
    }

    public void setMaxFrameSize(int maxFrameSize) {
        this.maxFrameSize = maxFrameSize;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getRegisterState() {
        return registerState;
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
