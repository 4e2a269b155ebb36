/*
 * Declares the callbacks that the data bus service makes into a session server registered with
 * addChannelListener. Each channel kind has an Opened/Closed pair keyed by channelId, and the
 * Opened call carries an info object of the matching class. Later data, file and result calls use
 * that same channelId. Most methods return an int that goes back to the service.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the nearby service tells a session server: channels opened and closed by type, data and files that
 * arrived on them, and device and link events.
 */
public interface IChannelListener extends IInterface {
    /**
     * The returned String is the path the service is told to use for the file that fileUri names
     * on that channel.
     */
    String createFileWithUri(long channelId, String fileUri) throws RemoteException;

    String getDFileRootDir() throws RemoteException;

    int onChannelEvent(String eventName, String eventContent) throws RemoteException;

    void onDeviceOffline(String peerDeviceId) throws RemoteException;

    void onGroupOffline(String groupId) throws RemoteException;

    void onLinkShutdown(String peerDeviceId, int routeType) throws RemoteException;

    /**
     * Each Opened call receives the channel's info object: DirectChannel, FileChannel,
     * NstackxStubChannel, StubChannel or SheerChannel. A server keeps that object to act on
     * channelId later.
     */
    int onDirectChannelOpened(long channelId, DirectChannel info) throws RemoteException;

    int onDirectChannelClosed(long channelId) throws RemoteException;

    int onFileChannelOpened(long channelId, FileChannel info) throws RemoteException;

    int onFileChannelClosed(long channelId) throws RemoteException;

    /**
     * filePaths lists every file received in one event, so one call can report several files.
     */
    int onFileReceived(long channelId, String[] filePaths) throws RemoteException;

    int onFileTransError(long channelId, int errCode) throws RemoteException;

    int onSendFileFinished(long channelId, int fileCount, String fileName) throws RemoteException;

    /**
     * bytesUpload counts bytes sent so far out of bytesTotal. For example, 512 of 2048 means a
     * quarter of the file has gone.
     */
    int onSendFileProgress(long channelId, long bytesUpload, long bytesTotal) throws RemoteException;

    int onMessageReceived(long channelId, byte[] message) throws RemoteException;

    int onNstackxChannelOpened(long channelId, NstackxStubChannel info) throws RemoteException;

    int onNstackxChannelClosed(long channelId) throws RemoteException;

    /**
     * The receive result carries a flag with the bytes, and the send result carries a stage and a
     * result code. Both refer to the NStackX channel named by channelId.
     */
    int onNstackxChannelMsgRecvResult(long channelId, int flag, byte[] msg) throws RemoteException;

    int onNstackxChannelMsgSendResult(long channelId, int stage, int result) throws RemoteException;

    /**
     * A proxy channel opens with a StubChannel, which is parcelled the same way as its
     * NstackxStubChannel parent.
     */
    int onProxyChannelOpened(long channelId, StubChannel info) throws RemoteException;

    int onProxyChannelClosed(long channelId) throws RemoteException;

    int onSheerChannelOpened(long channelId, SheerChannel info) throws RemoteException;

    int onSheerChannelClosed(long channelId) throws RemoteException;

    int onSheerDataReceived(long channelId, byte[] content) throws RemoteException;

    /**
     * This is the multi-link form of onSheerDataReceived. It also names the characteristic the
     * content arrived on.
     */
    int onSheerDataReceivedExMLink(long channelId, MLCharacteristic characteristic, byte[] content)
            throws RemoteException;

    abstract class Stub extends Binder implements IChannelListener {
        /**
         * Unlike the stubs in the service package, DESCRIPTOR is private here, so it is visible
         * only inside Stub.
         */
        private static final String DESCRIPTOR = "com.hihonor.hwddmp.servicebus.IChannelListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IChannelListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IChannelListener) ? (IChannelListener) iInterface : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
