package com.hihonor.hwddmp.servicebus;

import android.content.Context;

import com.hihonor.hwddmp.sessionservice.IFileReceiveListener;
import com.hihonor.hwddmp.sessionservice.IFileSendListener;
import com.hihonor.hwddmp.sessionservice.SessionImpl;

import java.util.List;

/**
 * Channel对外接口
 *
 */
public interface IChannel {
    /**
     * Channel类型-未指定
     */
    int UNKNOWN_CHANNEL = 0;
    /**
     * Channel类型-Socket
     */
    int DIRECT_CHANNEL = 1;
    /**
     * Channel类型-StubChannel
     */
    int STUB_CHANNEL = 2;
    /**
     * Channel类型-dfile数据传输
     */
    int DFILE_CHANNEL = 3;
    /**
     * Channel类型-nstackx数据传输
     */
    int NSTACKX_CHANNEL = 4;

    /**
     * 单次发送的文件数目上限
     */
    int MAX_SEND_FILE_NUM = 500;

    /**
     * 获取通道ID
     *
     * @return 通道ID
     */
    long getChannelId();

    /**
     * 获取对端设备ID
     *
     * @return 对端设备ID
     */
    String getPeerDeviceId();

    /**
     * 获取对端设备组ID
     *
     * @return 对端设备组ID
     */
    String getGroupId();

    /**
     * 获取本地busName
     *
     * @return 本地busName
     */
    String getMyBusName();

    /**
     * 设置context对象
     *
     * @param context {@link Context}
     */
    void setContext(Context context);

    /**
     * 获取本地Ip
     *
     * @return Ip地址
     */
    String getMyIp();

    /**
     * 获取对端Ip
     *
     * @return Ip地址
     */
    String getPeerIp();

    /**
     * 获取对端busName
     *
     * @return 对端busName
     */
    String getPeerBusName();

    /**
     * 获取对端包名
     *
     * @return 对端包名
     */
    String getPeerPkgName();

    /**
     * 获取对端证书
     *
     * @return 对端证书
     */
    String getPeerCert();

    /**
     * 获取Bus版本号
     *
     * @return Bus版本号
     */
    int getBusVersion();

    /**
     * 发送数据
     *
     * @param data 数据
     * @param isEncrypted 是否加密
     * @return 发送结果
     */
    int sendMessage(byte[] data, boolean isEncrypted);

    /**
     * 发送数据
     *
     * @param data 数据
     * @return 发送结果
     */
    int sendBytes(byte[] data);

    /**
     * 获取对端PID
     *
     * @return int 对端PID
     */
    int getPeerPid();

    /**
     * 获取对端UID
     *
     * @return int 对端UID
     */
    int getPeerUid();

    /**
     * 发送数据 并指定偏移和长度
     *
     * @param data 数据
     * @param offset 起始偏移
     * @param len 长度
     * @return 发送结果
     */
    int sendBytes(byte[] data, int offset, int len);

    /**
     * Send the video byte data to the communication channel
     *
     * @param data video byte data
     * @return 0 by default
     */
    default int sendVideo(byte[] data) {
        // This default ignores `data` and returns 0 without sending anything. A channel type that
        // does not override it gives the caller a return value that cannot show whether the bytes
        // actually went out.
        return 0;
    }

    /**
     * Send the audio byte data to the communication channel
     *
     * @param data audio byte data
     * @return 0 by default
     */
    default int sendAudio(byte[] data) {
        // This is the same no-op default as `sendVideo`. The audio bytes are dropped and 0 comes
        // back, unless the implementing channel overrides this method.
        return 0;
    }

    /**
     * Send the command byte data to the communication channel
     *
     * @param data command byte data
     * @return 0 by default
     */
    default int sendCommand(byte[] data) {
        // This is the same no-op default as `sendVideo`. The command bytes are dropped and 0 is
        // returned, unless the implementing channel overrides this method.
        return 0;
    }

    /**
     * 接收数据
     *
     * @param outBuf 待存放数据的byte[]
     * @param offset  存放数据时的起始偏移值
     * @param maxLen  希望处理的最大长度
     * @return 接收结果
     */
    int recv(byte[] outBuf, int offset, int maxLen);

    /**
     * 加密数据
     *
     * @param data 待加密数据
     * @param offset 起始偏移
     * @param maxLen 长度
     * @param iv 加密参数
     * @return 加密后的数据
     */
    byte[] encrypt(byte[] data, int offset, int maxLen, int iv);

    /**
     * 解密数据
     *
     * @param data 待解密数据
     * @param offset 起始偏移
     * @param maxLen 长度
     * @param iv 解密参数
     * @return 解密后的数据
     */
    byte[] decrypt(byte[] data, int offset, int maxLen, int iv);

    /**
     * 发送数据
     *
     * @param outBuf 数据
     * @param offset  写入数据的偏移值
     * @param len 长度
     * @param iv 发送参数
     * @return 发送结果
     */
    int send(byte[] outBuf, int offset, int len, int iv);

    /**
     * 获取加密带来的额外数据大小
     *
     * @return 加密额外数据大小
     */
    int getEncryptOverhead();

    /**
     * 判断链路是否存活
     *
     * @return true, 存活；false, 不存活
     */
    boolean isAlive();

    /**
     * 获取文件发送监听器
     *
     * @return {@link IFileSendListener}
     */
    IFileSendListener getFileSendListener();

    /**
     * 获取文件接收监听器
     *
     * @return {@link IFileReceiveListener}
     */
    IFileReceiveListener getFileReceiveListener();

    /**
     * 设置文件发送接口
     *
     * @param listener fileSendListener
     * @return true表示设置成功，false表示设置失败
     */
    boolean setFileSendListener(IFileSendListener listener);

    /**
     * 设置文件接收接口
     *
     * @param listener {@link IFileReceiveListener}
     * @param fileRootPath 文件根目录
     * @return true表示设置成功，false表示设置失败
     */
    boolean setFileReceiveListener(IFileReceiveListener listener, String fileRootPath);

    /**
     * 获取文件存放根目录
     *
     * @return 文件存放根目录
     */
    String getRootDir();

    /**
     * 关闭Channel
     *
     * @param isNotifyPeer 是否通知对端关闭
     * @return 关闭结果
     */
    int close(boolean isNotifyPeer);

    /**
     * 设置wifi低时延开关
     *
     * @param enable 是否使能
     * @return 设置结果
     */
    int setWifiLowLatencyMode(boolean enable);

    /**
     * 启用Channel读数据功能
     *
     * @return 启用结果
     */
    int enable();

    /**
     * 禁用Channel读取数据功能
     *
     * @return 禁用结果
     */
    int disable();

    /**
     * 获取链路类型
     *
     * @return  {@link IChannel#DIRECT_CHANNEL} {@link IChannel#STUB_CHANNEL} {@link IChannel#DFILE_CHANNEL}
     */
    int getChannelType();

    /**
     * 获取路由类型
     *
     * @return 路由类型
     */
    int getRouteType();

    /**
     * 是否是服务端
     *
     * @return true表示是  false表示客户端
     */
    boolean isServerSide();

    /**
     * 是否支持 STBus协议 默认false
     *
     * @return false表示不支持 true表示支持
     */
    default boolean isForST() {
        // Every channel reports no STBus support unless its implementation overrides this. Callers
        // that branch on this flag will treat a channel that does not override it as non-ST.
        return false;
    }
    /**
     * dfile回调接口
     *
     * @param session session
     * @return 处理结果
     */
    int onDataAvailable(SessionImpl session);

    /**
     * 接收到accept的消息
     *
     * @param sessionImpl sessionImpl
     * @param bytes bytes
     * @return 处理结果
     */
    int onDataAvailable(SessionImpl sessionImpl, byte[] bytes);

    /**
     * 发送多个文件
     *
     * @param pathList 文件路径集合
     * @param dstNameList 对端存储的路径集合
     * @return 发送结果
     */
    int sendFile(List<String> pathList, List<String> dstNameList);
}
