/*
 * Queues outbound file-transfer requests onto a dedicated handler thread and passes each one to a
 * native send call keyed by a session id. The constructor starts the thread and loads the native
 * libraries. start() runs on the caller's thread: it gets the id from the native client and
 * registers a callback that relays native events to the caller's listener. Each public send method
 * checks its arguments, wraps the paths in a request object and posts a message; HmtpClientHandler
 * unpacks it on the thread and skips the native call while the id is negative. stop() posts a
 * message that stops the native client and quits the thread once earlier requests have run.
 */
package com.hihonor.hwddmp.dfilesdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.hihonor.hwddmp.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HmtpClient
 */
public class HmtpClient {
    private static final String TAG = "DFileClient";

    /**
     * Message codes are BASE plus 1 to 10, so they run from 201 to 210 and give each request kind
     * its own value for handleMessage to switch on.
     */
    private static final int BASE = 200;

    private static final int MSG_METHOD_POST = BASE + 1; // 200+1

    private static final int MSG_METHOD_DEL = BASE + 2; // 200+2

    private static final int MSG_STOP_HMTP_CLIENT = BASE + 3; // 200+3

    private static final int MSG_METHOD_POST_TO_TAR = BASE + 4; // 200+4

    private static final int MSG_METHOD_POST_WITH_TYPE = BASE + 5; // 200+5

    private static final int MSG_METHOD_POST_TO_TAR_WITH_TYPE = BASE + 6; // 200+6

    private static final int MSG_METHOD_POST_FILES = BASE + 7; // 200+7

    private static final int MSG_METHOD_POST_FILES_WITH_TYPE = BASE + 8; // 200+8

    private static final int MSG_METHOD_POST_FILE_WITH_FD = BASE + 9; // 200+9

    private static final int MSG_METHOD_UPDATE_RATE_LIMIT = BASE + 10; // 200+10

    /**
     * These three constants drive byte2Int: each byte is masked to 0..255, the total is shifted by
     * 8 bits per step, and four bytes make one int.
     */
    private static final int BYTE_MASK = 0xFF;

    private static final int BYTE_BIT_LEN = 8;

    private static final int INT_BYTE_NUM = 4;

    /**
     * start() sets all three lifecycle flags, and the stop message clears mIsRunning and
     * mIsStarted and sets mIsStopped. mIsStarted gates a repeat start, the native stop and rate
     * updates; mIsStopped blocks setRunning.
     */
    private boolean mIsRunning = false;

    private boolean mIsStarted = false;

    private boolean mIsStopped = false;

    private volatile boolean mIsStarting = false;

    private HmtpStateCallback mHmtpStateCallback = null;

    private AtomicBoolean mIsStopSend = new AtomicBoolean(false);

    private HmtpClientStatesListener mHmtpClientStateListener = null;

    /**
     * Connection parameters kept from the constructor and handed to hmtpClientNative when start()
     * runs.
     */
    private String mServerIP = null;

    private int mServerPort = -1;

    /**
     * Paths of the most recent single-file request; each call to sendFile or sendFileWithType
     * overwrites them.
     */
    private String mLocalPath = null;

    private String mRemotePath = null;

    /**
     * Session id returned by hmtpClientNative in start(). It stays -1 until then, and every native
     * call made on the handler thread is skipped while it is negative.
     */
    private int mDfileId = -1;

    private byte[] mSessionKey = null;

    /**
     * Single worker thread whose looper backs mHandler. mHandler is null when no looper could be
     * obtained, and each public request method then logs and returns.
     */
    private final HandlerThread mHandlerThread;

    private final HmtpClientHandler mHandler;

    /**
     * Combines the first four bytes big-endian: for {0x00, 0x00, 0x01, 0x02} the loop yields 0, 0,
     * 1, then (1 << 8) | 2 = 258. Masking with 0xFF stops a negative byte from sign-extending over
     * the upper bits. The array must have at least four elements.
     */
    private static int byte2Int(byte[] bytes) {
        int r = 0;
        for (int i = 0; i < INT_BYTE_NUM; i++) {
            r <<= BYTE_BIT_LEN;
            r |= (bytes[i] & BYTE_MASK);
        }
        return r;
    }

    /**
     * Runs on the worker thread itself, from the stop message. Looper quit() drops any messages
     * still queued, so requests posted after the stop message never reach native code, and later
     * posts go to a looper that is exiting and are rejected.
     */
    private void releaseResource() {
        if (mHandlerThread == null) {
            return;
        }

        // HandlerThread.quit() returns false when the thread has no looper; that case is only
        // logged.
        boolean ret = mHandlerThread.quit();
        if (!ret) {
            HmtpSdkLog.e(TAG, "handler quit failed");
        }
    }

    /**
     * Wraps the caller's listener in an HmtpStateCallback and registers it with the native session
     * so that native events reach the listener. It must run after mDfileId is set, because
     * registration is keyed by that id. Most events are forwarded unchanged, the receive-side
     * events are ignored, and onRenameFile answers without consulting the listener.
     */
    private void setHmtpStateCallback(final HmtpClientStatesListener listener) {
        mHmtpClientStateListener = listener;
        mHmtpStateCallback = new HmtpStateCallback() {
            @Override
            public void onStarted(int dfileid, String reserved) {
                listener.onStarted(dfileid, reserved);
            }

            @Override
            public void onStopped(int errorcode, String message) {
                HmtpSdkLog.d(TAG, "on stopped executed errorCode: " + errorcode + " Message: " + message);
                listener.onStopped(errorcode, message);
            }

            @Override
            public void onError(int errorcode, int positon) {
                listener.onError(errorcode, positon);
            }

            @Override
            public void onRecvFile(String filepath) {
            }

            @Override
            public void onProgress(long offset) {
                listener.onProgress(offset);
            }

            @Override
            public void onFileListReceived(String[] remotePath) {
            }

            @Override
            public void onRecvTarPath(String tarPath) {
            }

            @Override
            public void onUploadOneFileStart(String localPath, String remotePath) {
                HmtpSdkLog.d(TAG, "onUploadOneFileStart.");
                listener.onUploadOneFileStart(localPath, remotePath);
            }

            @Override
            public void onUploadOneFileProgress(String filePath, long totalFileSize, long offset) {
                listener.onUploadOneFileProgress(filePath, totalFileSize, offset);
            }

            @Override
            public void onUploadOneFileFinished(int result, String localPath, String remotePath) {
                HmtpSdkLog.d(TAG, "onUploadOneFileFinished.");
                listener.onUploadOneFileFinished(result, localPath, remotePath);
            }

            @Override
            public int onOpenFd(String tempFilePath) {
                // The listener's return value is handed back to native code unchanged.
                return listener.onOpenFd(tempFilePath);
            }

            @Override
            public void onCloseFd(String tempFilePath, int fd) {
                listener.onCloseFd(tempFilePath, fd);
            }

            @Override
            public void onTransferRate(int transferRate) {
                listener.onTransferRate(transferRate);
            }

            @Override
            public String onRenameFile(String fileName) {
                return "";
            }
        };
        HmtpSdkLog.d(TAG, "call hmtpSetStateCallbackNative.");
        // Called from start() on the caller's thread, right after the id is obtained.
        hmtpSetStateCallbackNative(mDfileId, mHmtpStateCallback);
    }

    /**
     * Ignored while mIsStopped is true. So callers must clear the stop flag before setting
     * running, and clear running before setting the stop flag; start() and stopDfileClient() keep
     * that order.
     */
    private void setRunning(boolean running) {
        if (mIsStopped) {
            return;
        }

        HmtpSdkLog.d(TAG, "setRunning running = " + running);
        mIsRunning = running;
    }

    private void setStart(boolean start) {
        mIsStarted = start;
    }

    private void setStop(boolean stop) {
        mIsStopped = stop;
        mIsStopSend.set(true);
    }

    /**
     * Runs on the handler thread, so it is ordered after every send queued before stop(). With a
     * negative id it releases the thread and returns without calling the native stop.
     */
    private void stopDfileClient() {
        // A client that was never started skips this block and only has its thread released.
        if (mIsStarted) {
            HmtpSdkLog.i(TAG, "client stop");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "mDfileId is " + mDfileId);
                releaseResource();
                return;
            }

            hmtpClientStopNative(mDfileId);
            // setRunning(false) comes before setStop(true) because setRunning is ignored once
            // mIsStopped is true; in the reverse order isRunning() would keep returning true.
            setRunning(false);
            setStart(false);
            setStop(true);
        }

        // Reached whether or not the client was started, so the worker thread quits in both cases.
        releaseResource();
    }

    /**
     * Request payload for single-file sends. retryTimes carries the caller's count argument, and
     * the three-argument constructor sets fileType to FIELD_UNUSED. As an inner class, each
     * instance holds a reference to its HmtpClient.
     */
    public class HmtpClientFile {
        /**
         * 文件类型未定义。
         */
        public static final int FIELD_UNUSED = -1;

        /**
         * 本地文件路径。
         */
        public final String mLocalFilePath;

        /**
         * 远端文件路径。
         */
        public final String mRemoteFilePath;

        /**
         * 重试次数。
         */
        public int mRetryTimes;

        /**
         * 文件类型。
         */
        public int mFileType;

        /**
         * 类构造函数。
         *
         * @param localPath 本地文件路径。
         * @param remotePath 远端文件路径。
         * @param retryTimes 重试次数。
         */

        public HmtpClientFile(final String localPath, final String remotePath, final int retryTimes) {
            this(localPath, remotePath, FIELD_UNUSED, retryTimes);
        }

        public HmtpClientFile(final String localPath, final String remotePath, final int fileType, final int retryTimes)
        {
            this.mLocalFilePath = localPath;
            this.mRemoteFilePath = remotePath;
            this.mRetryTimes = retryTimes;
            this.mFileType = fileType;
        }
    }

    /**
     * Payload for packing several local files under one remote path. The constructor copies the
     * list, so changing the caller's list after the call does not alter the queued request.
     */
    public static class LittleFiles {
        private List<String> localPaths;
        private String remotePath;

        private LittleFiles(List<String> localPaths, String remotePath) {
            this.localPaths = new ArrayList<String>(localPaths);
            this.remotePath = remotePath;
        }
    }

    /**
     * Payload for parallel local and remote path lists; both lists are copied. fileSize is set
     * only by sendFileWithFd and is assigned as given, so that list is read on the handler thread
     * when the message runs.
     */
    public static class InnerFileList {
        private List<String> localPaths;
        private List<String> remotePaths;
        private List<Long> fileSize;

        private InnerFileList(List<String> localPaths, List<String> remotePaths) {
            this.localPaths = new ArrayList<String>(localPaths);
            this.remotePaths = new ArrayList<String>(remotePaths);
        }
    }

    /**
     * Runs every request on mHandlerThread, so the native send, stop and rate-limit calls for one
     * client happen one at a time, in posting order.
     */
    public class HmtpClientHandler extends Handler {
        private HmtpClientHandler(Looper looper) {
            super(looper);
        }

        /**
         * Packs two ints into arg1 and arg2; updateSendRateLimit uses it and puts the rate in
         * arg1.
         */
        private void sendMessage(int msgid, int paramLow, int paramHigh) {
            Message msg = mHandler.obtainMessage(msgid, paramLow, paramHigh);
            msg.sendToTarget();
        }

        /**
         * Posts an object with both args zero and no delay, for requests whose handler reads only
         * msg.obj.
         */
        private void sendMessage(int msgId, Object object) {
            sendMessageDelayed(msgId, 0, 0, object, 0);
        }

        private void sendMessageDelayed(int what, int paramLow, int paramHigh,
                                        Object object, long delayMillis) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = paramLow;
            msg.arg2 = paramHigh;
            msg.obj = object;
            sendMessageDelayed(msg, delayMillis);
        }

        /**
         * Forwards one path pair with fileOrPath fixed at 1. A payload of any other type is
         * ignored.
         */
        private void startSendFile(Message msg) {
            if (!(msg.obj instanceof HmtpClientFile)) {
                return;
            }
            HmtpClientFile file = (HmtpClientFile) msg.obj;
            String localPath = file.mLocalFilePath;
            String remotePath = file.mRemoteFilePath;
            HmtpSdkLog.d(TAG, "send file localpath:" + localPath + " remotepath: " + remotePath);
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }
            sendFileNative(mDfileId, localPath, remotePath, 1);
        }

        private void startSendTarFiles(Message msg) {
            if (!(msg.obj instanceof LittleFiles)) {
                return;
            }
            HmtpSdkLog.e(TAG, "called an obsolete function");
            HmtpSdkLog.d(TAG, "send little files ");
        }

        /**
         * Takes the file type from arg1, which sendFileWithType filled with the same value it
         * stored in the payload.
         */
        private void startSendFileWithType(Message msg) {
            if (!(msg.obj instanceof HmtpClientFile)) {
                return;
            }
            HmtpClientFile file = (HmtpClientFile) msg.obj;
            String localPath = file.mLocalFilePath;
            String remotePath = file.mRemoteFilePath;
            int fileType = msg.arg1;
            HmtpSdkLog.d(TAG, "send file localpath:" + localPath + " remotepath: " + remotePath);
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }
            sendFileWithTypeNative(mDfileId, localPath, remotePath, fileType, 1);
        }

        /**
         * Reads the type from arg1, which holds the caller's paramHigh from
         * sendFilesToTarWithType, and passes the copied path list with the single remote path.
         */
        private void startSendTarFilesWithType(Message msg) {
            if (!(msg.obj instanceof LittleFiles)) {
                return;
            }
            LittleFiles files = (LittleFiles) msg.obj;
            int fileType = msg.arg1;
            HmtpSdkLog.d(TAG, "send little files with type");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }
            sendFileToTarWithTypeNative(mDfileId, files.localPaths, files.remotePath, fileType);
        }

        /**
         * Passes both copied lists with fileOrPath set to 1. The two lists are not checked for
         * equal length here or in sendFiles.
         */
        private void startSendFiles(Message msg) {
            if (!(msg.obj instanceof InnerFileList)) {
                return;
            }
            InnerFileList files = (InnerFileList) msg.obj;
            HmtpSdkLog.d(TAG, "send files");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }
            sendFileListNative(mDfileId, files.localPaths, files.remotePaths, 1);
        }

        /**
         * Same as startSendFiles, but it also passes arg1, which holds the paramHigh given to the
         * three-argument sendFiles.
         */
        private void startSendFilesWithType(Message msg) {
            if (!(msg.obj instanceof InnerFileList)) {
                return;
            }
            InnerFileList files = (InnerFileList) msg.obj;
            int fileType = msg.arg1;
            HmtpSdkLog.d(TAG, "send files with type");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }
            sendFileListWithTypeNative(mDfileId, files.localPaths, files.remotePaths, fileType, 1);
        }

        /**
         * Unboxes the size list into a long[] in order, so [10L, 20L] becomes {10, 20}, and logs
         * each value. It then passes the array with arg1 as the type. fileSize must already have
         * been set by sendFileWithFd.
         */
        private void startSendFilesWithFd(Message msg) {
            if (!(msg.obj instanceof InnerFileList)) {
                return;
            }
            InnerFileList files = (InnerFileList) msg.obj;
            int fileType = msg.arg1;
            HmtpSdkLog.d(TAG, "send files with fd");
            if (mDfileId < 0) {
                HmtpSdkLog.e(TAG, "failed to send file, mDfileId is " + mDfileId);
                return;
            }
            int index;
            // The array is sized from fileSize, not from the path lists, so its length follows the
            // caller's size list.
            long[] fileSize = new long[files.fileSize.size()];
            for (index = 0; index < files.fileSize.size(); index++) {
                fileSize[index] = files.fileSize.get(index);
                LogUtil.i(TAG, new String[]{"here is long ;" + fileSize[index]});
            }
            sendFileWithFdNative(mDfileId, files.localPaths, files.remotePaths, fileType, fileSize);
        }

        /**
         * Applies the new limit only while the client is started and has a non-negative id;
         * otherwise the message is dropped. So updateSendRateLimit returning 0 does not mean the
         * limit took effect.
         */
        private void updateRateLimit(Message msg) {
            int rateLimit = msg.arg1;
            HmtpSdkLog.d(TAG, "UpdateRateLimit" + " fileId=" + mDfileId + " rateLimit=" + rateLimit);

            if (mIsStarted) {
                HmtpSdkLog.i(TAG, "client stop");
                if (mDfileId < 0) {
                    HmtpSdkLog.e(TAG, "mDfileId is " + mDfileId);
                    return;
                }

                hmtpUpdateRateLimit(mDfileId, rateLimit);
            }
        }

        /**
         * Dispatches on msg.what. Codes with no case fall to default and are dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STOP_HMTP_CLIENT:
                    stopDfileClient();
                    break;
                case MSG_METHOD_POST:
                    startSendFile(msg);
                    break;
                case MSG_METHOD_POST_TO_TAR:
                    startSendTarFiles(msg);
                    break;
                case MSG_METHOD_POST_WITH_TYPE:
                    startSendFileWithType(msg);
                    break;
                case MSG_METHOD_POST_TO_TAR_WITH_TYPE:
                    startSendTarFilesWithType(msg);
                    break;
                case MSG_METHOD_POST_FILES:
                    startSendFiles(msg);
                    break;
                case MSG_METHOD_POST_FILES_WITH_TYPE:
                    startSendFilesWithType(msg);
                    break;
                case MSG_METHOD_POST_FILE_WITH_FD:
                    startSendFilesWithFd(msg);
                    break;
                case MSG_METHOD_UPDATE_RATE_LIMIT:
                    updateRateLimit(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The worker thread is started first. getLooper() blocks until that thread's looper is ready
     * and returns null only if the thread is not alive.
     */
    public HmtpClient(final String serverIP, int serverPort, final byte[] sessionKey) {
        HmtpSdkLog.d(TAG, "DfileClient entered. ");
        mServerIP = serverIP;
        mServerPort = serverPort;
        // The key array is kept by reference and is read when start() runs.
        mSessionKey = sessionKey;

        mHandlerThread = new HandlerThread("DfileMonitor");
        mHandlerThread.start();

        Looper looper = mHandlerThread.getLooper();
        // A failed library load is only logged and construction goes on. Without a looper the
        // object still builds, but mHandler stays null and the libraries are not loaded here.
        if (looper != null) {
            mHandler = new HmtpClientHandler(looper);
            if (!HmtpNativeInterface.loadJni()) {
                HmtpSdkLog.e(TAG, "load jni faild.");
            }
        } else {
            mHandler = null;
        }
    }

    /**
     * hmtpClientNative
     *
     * @param serverId serverId
     * @param serverPort Port
     * @param sessionKey session key
     * @return int
     */
    public native int hmtpClientNative(String serverId, int serverPort, final byte[] sessionKey);

    /**
     * hmtpClientStopNative
     *
     * @param dfileId dfileId
     * @return int
     */
    public native int hmtpClientStopNative(int dfileId);

    /**
     * sendFileNative
     *
     * @param dfileId    dfileId
     * @param localPath  local path
     * @param remotePath remote path
     * @param fileOrPath Indicates whether localFile is a file or file path.
     * @return int
     */
    public native int sendFileNative(int dfileId, final String localPath, final String remotePath, int fileOrPath);

    /**
     * hmtpSetStateCallbackNative
     *
     * @param dfileId            dfileId
     * @param hmtpStateCallbacks hmtpStateCallbacks
     * @return int
     */
    public native int hmtpSetStateCallbackNative(int dfileId, HmtpStateCallback hmtpStateCallbacks);

    /**
     * sendFileWithTypeNative
     *
     * @param dfileId    dfileId
     * @param localPath  local path
     * @param remotePath remote path
     * @param fileOrPath Indicates whether localFile is a file or file path.
     * @param fileType   file type
     * @return int
     */
    public native int sendFileWithTypeNative(int dfileId, final String localPath, final String remotePath,
                                             int fileOrPath, int fileType);

    /**
     * sendFileListWithTypeNative
     *
     * @param dfileId     dfileId
     * @param localPath   local path
     * @param remotePath  remote path
     * @param fileOrPath  Indicates whether localFile is a file or file path.
     * @param sleepMSPerF sleepMSPerF
     * @return int
     */
    public native int sendFileListWithTypeNative(int dfileId, List<String> localPath,
                                                 final List<String> remotePath, int fileOrPath, int sleepMSPerF);

    /**
     * sendFileListNative
     *
     * @param dfileId    dfileId
     * @param localPath  local path
     * @param remotePath remote path
     * @param fileOrPath Indicates whether localFile is a file or file path.
     * @return int
     */
    public native int sendFileListNative(int dfileId, List<String> localPath, final List<String> remotePath,
                                         int fileOrPath);

    /**
     * sendFileToTarWithTypeNative
     *
     * @param dfileId    dfileId
     * @param localPath  local path
     * @param remotePath remote path
     * @param fileType   file type
     * @return int
     */
    public native int sendFileToTarWithTypeNative(int dfileId, List<String> localPath, final String remotePath,
                                                  int fileType);

    /**
     * sendFileWithFdNative
     *
     * @param dfileId    dfileId
     * @param localPath  local path
     * @param remotePath remote path
     * @param fileType   file type
     * @param fd         file descriptor
     * @return int
     */
    public native int sendFileWithFdNative(int dfileId, List<String> localPath, final List<String> remotePath,
                                           int fileType, long[] fd);

    /**
     * hmtpUpdateRateLimit
     *
     * @param dfileId       dfileId
     * @param transferRate  transfer rate
     * @return int
     */
    public native int hmtpUpdateRateLimit(int dfileId, int transferRate);

    /**
     * isRunning
     *
     * @return Returns Whether running.
     */
    public boolean isRunning() {
        // True from start() until the stop message runs on the handler thread, not from the moment
        // stop() is called.
        return mIsRunning;
    }

    /**
     * start
     *
     * @param callback callback
     */
    public void start(final HmtpClientStatesListener callback) {
        // A null listener is rejected before any native call, leaving the client unstarted.
        if (callback == null) {
            HmtpSdkLog.e(TAG, "start htmp failed because listener is null");
            return;
        }

        if (!mIsStarted) {
            HmtpSdkLog.d(TAG, "client start");
            // Runs on the caller's thread, unlike the sends. The returned id is not checked here;
            // a negative id shows only later, when handler tasks skip their native calls.
            mDfileId = hmtpClientNative(mServerIP, mServerPort, mSessionKey);
            setHmtpStateCallback(callback);
            setStart(true);
            // setStop(false) must come before setRunning(true). After an earlier stop mIsStopped
            // is still true, and setRunning would otherwise be ignored.
            setStop(false);
            setRunning(true);
        } else {
            HmtpSdkLog.e(TAG, "HmtpClient has already started");
        }
    }

    /**
     * stop
     */
    public void stop() {
        HmtpSdkLog.d(TAG, "ready to stop Client");
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "client stop mHandler null");
            return;
        }

        // Stop is posted like any other request instead of being done inline, so sends queued
        // earlier still reach native code first. Only what is set, because stopDfileClient needs
        // no payload.
        Message msg = Message.obtain();
        msg.what = MSG_STOP_HMTP_CLIENT;
        mHandler.sendMessage(msg);
    }

    /**
     * sendFile
     *
     * @param localPath  local path
     * @param remotePath remote path
     * @param paramHigh  paramHigh
     */
    public void sendFile(final String localPath, final String remotePath, int paramHigh) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }

        mLocalPath = localPath;
        mRemotePath = remotePath;
        // paramHigh becomes the payload's retry count, and the file type defaults to FIELD_UNUSED.
        HmtpClientFile file = new HmtpClientFile(mLocalPath, mRemotePath, paramHigh);
        // Uses the helper that posts with zero args, so the handler reads only the payload.
        mHandler.sendMessage(MSG_METHOD_POST, file);
    }

    /**
     * sendFileWithType
     *
     * @param localPath  local path
     * @param remotePath remote path
     * @param fileType   file type
     * @param paramLow   paramLow
     */
    public void sendFileWithType(final String localPath, final String remotePath, int fileType, int paramLow) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }

        mLocalPath = localPath;
        mRemotePath = remotePath;
        HmtpClientFile file = new HmtpClientFile(mLocalPath, mRemotePath, fileType, paramLow);
        // fileType goes into both the payload and arg1; the handler reads arg1.
        Message msg = mHandler.obtainMessage(MSG_METHOD_POST_WITH_TYPE, fileType, 0, file);
        mHandler.sendMessage(msg);
    }

    /**
     * sendFiles
     *
     * @param localPaths  local paths
     * @param remotePaths remote paths
     */
    public void sendFiles(List<String> localPaths, List<String> remotePaths) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }

        // Only a null remote list is rejected; an empty one is accepted.
        if (localPaths == null || localPaths.size() == 0 || remotePaths == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        InnerFileList files = new InnerFileList(localPaths, remotePaths);
        Message msg = mHandler.obtainMessage(MSG_METHOD_POST_FILES, 0, 0, files);
        mHandler.sendMessage(msg);
    }

    /**
     * deleteFile
     *
     * @param paramObject param object
     */
    public void deleteFile(final String paramObject) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "deleteFile sendMessage mHandler null");
            return;
        }

        mHandler.sendMessage(MSG_METHOD_DEL, paramObject);
    }

    /**
     * sendFiles
     *
     * @param localPaths  local paths
     * @param remotePaths remote paths
     * @param paramHigh   paramHigh
     */
    public void sendFiles(List<String> localPaths, List<String> remotePaths, int paramHigh) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }

        if (localPaths == null || localPaths.size() == 0 || remotePaths == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        InnerFileList files = new InnerFileList(localPaths, remotePaths);
        // paramHigh travels in arg1 to startSendFilesWithType.
        Message msg = mHandler.obtainMessage(MSG_METHOD_POST_FILES_WITH_TYPE, paramHigh, 0, files);
        mHandler.sendMessage(msg);
    }

    /**
     * sendFileWithFd
     *
     * @param localPaths  local paths
     * @param remotePaths remote paths
     * @param paramHigh   paramHigh
     * @param fd          fd
     */
    public void sendFileWithFd(List<String> localPaths, List<String> remotePaths, int paramHigh, List<Long> fd) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "sendFileWithFd mHandler null");
            return;
        }

        if (localPaths == null || localPaths.size() == 0 || remotePaths == null) {
            HmtpSdkLog.e(TAG, "sendFileWithFd illegal arguments");
            return;
        }

        InnerFileList files = new InnerFileList(localPaths, remotePaths);
        // The size list is attached as given; the handler turns it into a long[] when the message
        // runs.
        files.fileSize = fd;
        Message msg = mHandler.obtainMessage(MSG_METHOD_POST_FILE_WITH_FD, paramHigh, 0, files);
        mHandler.sendMessage(msg);
    }

    /**
     * sendFilesToTar
     *
     * @param localPaths local paths
     * @param remotePath remote path
     */
    public void sendFilesToTar(List<String> localPaths, String remotePath) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }

        // Unlike sendFiles, the remote side is a single path, and it must be non-null.
        if (localPaths == null || localPaths.size() == 0 || remotePath == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        LittleFiles files = new LittleFiles(localPaths, remotePath);
        mHandler.sendMessage(MSG_METHOD_POST_TO_TAR, files);
    }

    /**
     * sendFilesToTarWithType
     *
     * @param localPaths local paths
     * @param remotePath remote path
     * @param paramHigh  paramHigh
     */
    public void sendFilesToTarWithType(List<String> localPaths, String remotePath, int paramHigh) {
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "sendFile sendMessage mHandler null");
            return;
        }

        if (localPaths == null || localPaths.size() == 0 || remotePath == null) {
            HmtpSdkLog.e(TAG, "illegal arguments");
            return;
        }

        LittleFiles files = new LittleFiles(localPaths, remotePath);
        // paramHigh travels in arg1 and reaches the native tar call as the file type.
        Message msg = mHandler.obtainMessage(MSG_METHOD_POST_TO_TAR_WITH_TYPE, paramHigh, 0, files);
        mHandler.sendMessage(msg);
    }

    /**
     * updateSendRateLimit
     *
     * @param rateLimit  rate Limit
     * @return int
     */
    public int updateSendRateLimit(int rateLimit) {
        // Returns -1 only when there is no handler. 0 means the request was queued, not that it
        // was applied.
        if (mHandler == null) {
            HmtpSdkLog.e(TAG, "updateRateLimit sendMessage mHandler null");
            return -1;
        }

        mHandler.sendMessage(MSG_METHOD_UPDATE_RATE_LIMIT, rateLimit, 0);
        return 0;
    }

    /**
     * getDFileId
     *
     * @return int
     */
    public int getDFileId() {
        // -1 until start() has stored the native id.
        return mDfileId;
    }
}
