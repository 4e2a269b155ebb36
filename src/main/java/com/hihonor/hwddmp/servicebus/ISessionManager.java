package com.hihonor.hwddmp.servicebus;

import android.content.Context;

/**
 *
 * ISessionManager对外接口
 */
public interface ISessionManager {
    /**
     * logTag 标识
     */
    String LOG_TAG = "ISessionManager";

    /**
     * 对服务进行绑定操作的回调
     */
    interface ServiceBindListener {
        /**
         * 服务连接成功
         */
        void onServiceConnected();

        /**
         * 服务断开连接
         */
        void onServiceDisconnected();
    }

    /**
     * 创建实例对象
     *
     * @param packageName    packageName
     * @param automatic      automatic
     * @return TcpSessionManager
     */
    static ISessionManager createInstance(String packageName, boolean automatic) {
        // Passes a null context, a null bind callback and PROTOCOL_AUTO. Every overload ends up in
        // the five-argument form below.
        return createInstance(null, packageName, automatic, ProtocolType.PROTOCOL_AUTO, null);
    }

    /**
     * 创建实例对象
     *
     * @param packageName    packageName
     * @param automatic      automatic
     * @param protocol       protocol
     * @return TcpSessionManager
     */
    static ISessionManager createInstance(String packageName, boolean automatic,
                                          ProtocolType protocol) {
        // Keeps the caller's protocol but still passes a null context and a null bind callback.
        return createInstance(null, packageName, automatic, protocol, null);
    }

    /**
     * 创建实例对象
     *
     * @param context        context
     * @param packageName    packageName
     * @param automatic      automatic
     * @param callback       ServiceBindListener
     * @return TcpSessionManager
     */
    static ISessionManager createInstance(
            Context context, String packageName, boolean automatic, ServiceBindListener callback) {
        // The protocol defaults to PROTOCOL_AUTO, while the context and callback are passed
        // through as given.
        return createInstance(context, packageName, automatic, ProtocolType.PROTOCOL_AUTO, callback);
    }

    /**
     * 创建实例对象
     *
     * @param context        context
     * @param packageName    packageName
     * @param automatic      automatic
     * @param protocol       protocol
     * @param callback       ServiceBindListener
     * @return TcpSessionManager
     */
    static ISessionManager createInstance(Context context, String packageName, boolean automatic,
                                          ProtocolType protocol, ServiceBindListener callback) {
        // Each call builds a new TcpSessionManager; nothing is cached or shared between callers.
        // Null arguments from the shorter overloads are forwarded unchanged.
        return new TcpSessionManager(context, packageName, automatic, protocol, callback);
    }

    /**
     * 初始化服务
     *
     * @param listener ISessionCallback
     * @return 是否成功
     */
    boolean init(ISessionCallback listener);

    /**
     * 解绑总线服务
     */
    void unbindBusService();

    /**
     * 清空处理
     */
    void clean();

    /**
     * 获取busName
     *
     * @return busName
     */
    String getBusName();

    /**
     * 绑定总线服务
     */
    void bindBusService();

    /**
     * 同步绑定总线服务
     *
     * @return 是否成功
     */
    boolean bindBusServiceSync();

    /**
     * 建立和指定目标的连接对象
     *
     * @param peerDevId 对端设备ID
     * @param peerBusName 对端busName
     * @param ip 对端ip
     * @return 一条连接通道
     */
    ISession openSession(String peerDevId, String peerBusName, String ip);

    /**
     * 建立和指定目标的连接对象
     *
     * @param peerDevId   对端设备ID
     * @param peerBusName 对端busName
     * @return 一条连接通道
     */
    ISession openSession(String peerDevId, String peerBusName);

    /**
     * 建立和指定目标的连接对象
     *
     * @param peerDevId 对端设备ID
     * @param peerBusName 对端busName
     * @param comParam  comParam
     * @return 一条连接通道
     */
    ISession openSession(String peerDevId, String peerBusName, int comParam);

    /**
     * 建立和指定目标的连接对象
     *
     * @param peerDevId   对端设备ID
     * @param peerBusName 对端busName
     * @param pkgName     接收端包名
     * @param comParam    comParam
     * @return 一条连接通道
     */
    ISession openSession(String peerDevId, String peerBusName, String pkgName, int comParam);

    /**
     * 关闭一个连接通道
     *
     * @param session ISession
     * @return 是否成功
     */
    boolean closeSession(ISession session);

    /**
     * 断开与指定设备的连接
     *
     * @param peerDevId 对端设备ID
     */
    void closeSessionByDeviceId(String peerDevId);

    /**
     * 刷新设备
     *
     * @param deviceId      设备id
     * @param forceUseProxy forceUseProxy
     * @return 处理结果
     */
    int flushDevice(String deviceId, boolean forceUseProxy);
}
