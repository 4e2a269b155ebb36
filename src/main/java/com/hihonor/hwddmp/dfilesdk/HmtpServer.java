package com.hihonor.hwddmp.dfilesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The class for native methods related with hmtp server in jni module.
 *
 */
public class HmtpServer {
    private static final String TAG = "DFileServer";
    private static final int MSG_START_HMTP_SERVER = 2;
    private static final int MSG_STOP_HMTP_SERVER = 3;
    private static final int BYTE_MASK = 0xff;
    private static final int BYTE_BIT_LEN = 8;
    private static final int STREAM_NUMBER = 2;
    private static final int INT_BYTE_NUM = 4;

    private final HmtpServerHandler mHandler;
    private final HandlerThread mHandlerThread;

    // when the value of mDfileId is less than '0' means the sever is not ready
    // or
    // closed already
    private int mDfileId = -1;
    private boolean mIsRunning = false;
    private boolean mIsStarted = false;
    private boolean mIsStopped = false;
    private AtomicBoolean mIsStoppedNative = new AtomicBoolean(false);

    private HmtpStateCallback mHmtpStateCallback = null;
    private HmtpServerStatesListener mHmtpServerStateListener = null;
    private String mRootDir;
    private String mServerIp = null;
    private int mServerPort = -1;
    private byte[] mSessionKey = null;

    /**
     * The constructor of HmtpServer
     * 
     * @param serverIp the IP of the server
     * @param sessionKey the session key for encrypting or decrypting
     */
    public HmtpServer(String serverIp, byte[] sessionKey) {
        HmtpSdkLog.d(TAG, "DfileServer entered.");
        this.mServerIp = serverIp;
        this.mSessionKey = sessionKey;

        mHandlerThread = new HandlerThread("DFileServerHandler");
        mHandlerThread.start();
        // getLooper() waits for the thread to start and returns null if it has already quit.
        // Without a looper, no handler is created and the JNI library is not loaded.
        Looper looper = mHandlerThread.getLooper();
        if (null != looper) {
            mHandler = new HmtpServerHandler(looper);

            // loading the jni module
            if (!HmtpNativeInterface.loadJni()) {
                HmtpSdkLog.e(TAG, "load jni faild.");
            }
        } else {
            mHandler = null;
        }
    }

    /**
     * Reads the first four bytes as big-endian; fewer than four throws
     * ArrayIndexOutOfBoundsException. Example: {0x00, 0x00, 0x01, 0x02} gives 258.
     */
    private static int byte2Int(byte[] value) {
        int result = 0;
        for (int i = 0; i < INT_BYTE_NUM; i++) {
            /* auto shift to left or right, move 8 digits for each byte. */
            result <<= BYTE_BIT_LEN;
            // The mask stops sign extension, so the byte 0xFF adds 255 rather than -1.
            result |= BYTE_MASK & value[i];
        }
        return result;
    }

    /**
     * Quitting discards pending messages; anything sent to mHandler afterwards is not handled.
     */
    private void releaseResource() {
        if (null == mHandlerThread) {
            return;
        }

        /* stop the thread */
        if (!mHandlerThread.quit()) {
            HmtpSdkLog.e(TAG, "stop handler failed");
        }
    }

    /**
     * Maps the native callback names onto the listener, which must not be null. Transfer rate and
     * per-file start and finish events are dropped.
     */
    private void setHmtpStateCallback(final HmtpServerStatesListener listener) {

        mHmtpServerStateListener = listener;

        mHmtpStateCallback = new HmtpStateCallback() {

            @Override
            public void onError(int what, int extra) {
                HmtpSdkLog.d(TAG, "onError.");
                listener.onError(what, extra);
            }

            @Override
            public void onRecvFile(String fileName) {
                HmtpSdkLog.d(TAG, "onReceiveFile.");
                listener.onReceiveFile(fileName);
            }

            @Override
            public void onRecvTarPath(String tarPath) {
                listener.onReceiveTarPath(tarPath);
            }

            @Override
            public void onStarted(int status, String startedIp) {
                listener.onStarted(status, startedIp);
            }

            @Override
            public void onStopped(int errorCode, String ip) {
                HmtpSdkLog.e(TAG, "ready to close server socket");
                listener.onStopped(errorCode, ip);
            }

            @Override
            public void onProgress(long size) {
                listener.onProgress(size);
            }

            @Override
            public void onTransferRate(int rate) {
            }

            @Override
            public String onRenameFile(String path) {
                HmtpSdkLog.d(TAG, "enter onRenameFile");
                return listener.onRenameFile(path);
            }

            @Override
            public void onUploadOneFileStart(String fd, String filename) {
            }

            @Override
            public int onOpenFd(String path) {
                return listener.onOpenFd(path);
            }

            @Override
            public void onCloseFd(String filename, int fd) {
                listener.onCloseFd(filename, fd);
            }

            @Override
            public void onUploadOneFileFinished(int errorCode, String clientIp, String fileName) {
            }

            @Override
            public void onUploadOneFileProgress(String clientIp, long fileSize, long offsetLen) {
                HmtpSdkLog.d(TAG, "enter onUploadOneFileProgress");
                listener.onFileTransProgress(clientIp, fileSize, offsetLen);
            }

            @Override
            public void onFileListReceived(String[] fileList) {
                HmtpSdkLog.d(TAG, "enter onFileListReceived");
                listener.onFileListReceived(fileList);
            }

        };

        /* set the callback function */
        Message msg = Message.obtain();
        msg.what = MSG_START_HMTP_SERVER;
        mHandler.sendMessage(msg);
    }

    private void setRunning(boolean running) {
        // Once stopped, the running flag stays false, even if start() is called again.
        if (mIsStopped) {
            return;
        }

        /* this function just used by isRunning interface */
        HmtpSdkLog.d(TAG, "setRunning running = " + running);
        this.mIsRunning = running;
    }

    /**
     * Getter of the dfileId.
     * 
     * @return dfileId
     */
    public int getDFileId() {
        return mDfileId;
    }

    /**
     * Getter of the server port number.
     * 
     * @return the server port number
     */
    public int getServerPort() {
        return mServerPort;
    }

    private void setStart(boolean start) {
        this.mIsStarted = start;
    }

    private void setStateCallback(int dfileId, HmtpStateCallback stateCallback) {
        HmtpSdkLog.i(TAG, "setStateCallback");
        // A negative id means no native server exists, so no callback is registered.
        if (dfileId < 0) {
            HmtpSdkLog.e(TAG, "setStateCallback failed, mDfileId is " + dfileId);
            return;
        }

        hmtpSetStateCallbackNative(dfileId, stateCallback);
    }

    private void setStop(boolean stop) {
        this.mIsStopped = stop;
    }

    /**
     * The flags change before the native stop, so isRunning() already reports false while the stop
     * runs. The handler thread is quit whether or not the server was started.
     */
    private void stopDfileServer(int dfileId) {
        if (mIsStarted) {
            /* set the running flag */
            setRunning(false);

            /* avoid start again */
            setStart(false);

            /* when the server has closed already, means we don't need callback */
            setStop(true);

            if (dfileId < 0) {
                HmtpSdkLog.e(TAG, "setStateCallback failed, mDfileId is " + dfileId);
                return;
            }

            hmtpServerStopNative(dfileId);
            setServerPort(-1);
            HmtpSdkLog.i(TAG, "stop dftp server successfully");
        }

        releaseResource();
    }

    /**
     * Judge the sever running state.
     * 
     * @return the running state
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Set root directory for receive file.
     * 
     * @param path the root directory
     * @return true if setting successfully
     */
    public boolean setFdRootDir(String path) {
        // Returns true only when the native call returns 0. Before start() the id is -1.
        return hmtpServerSetFdRootPathNative(mDfileId, path) == 0 ? true : false;
    }

    /**
     * set the limit value of the rate when transmit.
     * 
     * @param limitRate the limit value of the rate
     */
    public void setRateLimit(int limitRate) {
    }

    /**
     * Set root directory.
     * 
     * @param path the root directory
     * @return true if setting successfully
     */
    public boolean setRootDir(String path) {
        return hmtpServerSetRootPathNative(mDfileId, path) == 0 ? true : false;
    }

    /**
     * Setting the root of the while catalog.
     * 
     * @param path Directory list
     * @param type Type list
     * @param size Size of the type
     * @return true if setting successfully
     */
    public boolean setRootDirWithType(List<String> path, int[] type, int size) {
        return hmtpServerSetRootPathWithTypeNative(mDfileId, path, type, size) == 0 ? true : false;
    }

    /**
     * Setter of the server port number.
     * 
     * @param serverPort the server port number
     */
    public void setServerPort(int serverPort) {
        this.mServerPort = serverPort;
    }

    /**
     * Start the server.
     * 
     * @param listener the callback of share module
     */
    public void start(HmtpServerStatesListener listener) {
        HmtpSdkLog.d(TAG, "startServer");
        if (!mIsStarted) {
            // The returned id is not checked here. When it is negative, the handler drops the
            // posted registration and any later stop request.
            mDfileId = hmtpServerNative(mServerIp, mSessionKey);
            setHmtpStateCallback(listener);
            // The port is read from the native server just created; stopping resets it to -1.
            setServerPort(getServerPortNative(mDfileId));
            setStart(true);
            setRunning(true);
        } else {
            HmtpSdkLog.e(TAG, "server start again while server has already started");
        }
    }

    public void start(String rootDir, HmtpServerStatesListener listener) {
        HmtpSdkLog.d(TAG, "startServer");
        if (!mIsStarted) {
            // A null root directory leaves the server unstarted and the listener unregistered.
            if (null == rootDir) {
                HmtpSdkLog.e(TAG, "start() rootDir == null");
                setStart(false);
                return;
            }
            // The server must exist first, because setting the root directory uses its id.
            mDfileId = hmtpServerNative(mServerIp, mSessionKey);
            this.mRootDir = rootDir;
            /* set the root directory */
            setRootDir(rootDir);
            HmtpSdkLog.d(TAG, "startServer rootDir is " + rootDir);
            setHmtpStateCallback(listener);
            setServerPort(getServerPortNative(mDfileId));
            setStart(true);
            setRunning(true);
        } else {
            HmtpSdkLog.e(TAG, "server start again while server has already started");
        }
    }

    /**
     * Stop the server.
     */
    public void stop() {
        // mHandler is null only when the constructor got no looper; stop then does nothing.
        if (null == mHandler) {
            HmtpSdkLog.e(TAG, "server stop mHandler null");
            return;
        }

        // Stopping is asynchronous. The handler queue runs in order, so a pending callback
        // registration runs before the stop.
        Message msg = Message.obtain();
        msg.what = MSG_STOP_HMTP_SERVER;
        mHandler.sendMessage(msg);
    }

    // implement the interfaces of native
    public native int hmtpServerNative(String hostIp, byte[] sessionKey);

    public native int getServerPortNative(int dfileId);

    public native int hmtpSetStateCallbackNative(int dfileId, HmtpStateCallback stateCallback);

    public native int hmtpServerStopNative(int dfileId);

    public native int hmtpServerSetRootPathNative(int dfileId, String path);

    public native int hmtpServerSetRootPathWithTypeNative(int dfileId, List<String> path, int[] type,
            int size);

    public native int hmtpServerSetFdRootPathNative(int dfileId, String path);

    /* handler for sendmessage to run in the thread */
    public class HmtpServerHandler extends Handler {
        private HmtpServerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message, including stop, is ignored while the id is negative, so the handler
            // thread is then not quit.
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "can not handle message, mDfileId is " + mDfileId);
                return;
            }

            switch (msg.what) {
                case MSG_START_HMTP_SERVER:
                    setStateCallback(mDfileId, mHmtpStateCallback);
                    break;
                case MSG_STOP_HMTP_SERVER:
                    stopDfileServer(mDfileId);
                    break;
                default:
                    break;
            }
        }

        /**
         * Posts with no delay; handleMessage reads only what, never obj.
         */
        public void sendMessage(int what, Object obj) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            sendMessageDelayed(msg, 0);
        }
    }
}
