/*
 * Defines a Binder interface with one call, onAcceptDataBus, which hands a TcpSession to a
 * listener and gets back an int result. On the caller side, Proxy packs the session into a Parcel
 * and sends it as a transaction. On the receiving side, Stub.onTransact unpacks it and calls the
 * local implementation. asInterface returns the local object when the binder lives in the same
 * process, and a Proxy otherwise. Both sides depend on the same wire order: interface token, a
 * presence int, the session fields, then a reply carrying an exception header followed by the int
 * result.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 *
 * 对端建链示例监听
 */
public interface IDataBusListener extends IInterface {
    /**
     * 接收到对端通过dataBus建链请求
     *
     * @param tcpSession 回调
     * @return 处理结果
     * @throws android.os.RemoteException remote异常
     */
    int onAcceptDataBus(TcpSession tcpSession) throws RemoteException;

    /**
     * Java服务端存根抽象类
     */
    abstract class Stub extends Binder implements IDataBusListener {
        /**
         * IDataBusListener标识
         */
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IDataBusListener";

        /**
         * onAcceptDataBus的事务码
         */
        public static final int TRANSACTION_onAcceptDataBus = 1;

        /**
         * 构造Stub并绑定接口描述符
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly, so same-process callers skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * IDataBusListener转换
         *
         * @param obj obj
         * @return 返回转换之后的IDataBusListener
         */
        public static IDataBusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A same-process binder yields the Stub itself; a remote binder yields null here,
            // which falls through to wrapping it in a Proxy.
            IInterface socket = obj.queryLocalInterface(DESCRIPTOR);
            if (socket != null && socket instanceof IDataBusListener) {
                return (IDataBusListener) socket;
            }
            return new Proxy(obj);
        }

        /**
         * 返回IBinder对象
         *
         * @return IBinder对象
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Replying with the descriptor lets a caller ask which interface this binder
                    // implements.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAcceptDataBus:
                    // Checks the token that Proxy writes with writeInterfaceToken and rejects the
                    // call if it does not match.
                    data.enforceInterface(DESCRIPTOR);
                    TcpSession tcpSession;
                    // A flag of 0 means the caller passed null; otherwise the TcpSession fields
                    // follow and are read back by its CREATOR.
                    if (0 != data.readInt()) {
                        tcpSession = TcpSession.CREATOR.createFromParcel(data);
                    } else {
                        tcpSession = null;
                    }
                    int ret = onAcceptDataBus(tcpSession);
                    // The exception header must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(ret);
                    return true;
                default:
                    // Codes not handled above go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * IDataBusListener远程代理
         */
        public static class Proxy implements IDataBusListener {
            private IBinder mRemote;

            public Proxy(IBinder socket) {
                this.mRemote = socket;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int onAcceptDataBus(TcpSession tcpSession) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes flag 1 followed by the fields, or flag 0 alone, mirroring the branch
                    // in onTransact.
                    if (tcpSession != null) {
                        data.writeInt(1);
                        tcpSession.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call that blocks until the reply arrives.
                    mRemote.transact(TRANSACTION_onAcceptDataBus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Runs in finally so both parcels are recycled even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
