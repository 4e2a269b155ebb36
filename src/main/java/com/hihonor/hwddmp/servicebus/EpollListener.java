/*
 * Holds the single epoll listener through which socket-channel readiness reaches SessionManager.
 * getInstance creates and starts it on the first call, under the class lock. processDataEvent then
 * runs for each ready descriptor.
 */
package com.hihonor.hwddmp.servicebus;

import com.hihonor.hwddmp.sessionservice.SessionManager;
import com.hihonor.hwddmp.utils.LogUtil;

/**
 * The process-wide epoll listener of socket channels. It starts on first use; every ready
 * descriptor goes to SessionManager, and a one-shot trigger is armed again once the session has
 * taken the event.
 */
public class EpollListener extends BaseListener {
    private static final String TAG = "EpollListener";

    private static final int REQUEST_THREAD_COUNT = 1;

    private static final int RESPONSE_THREAD_COUNT = 4;

    private static EpollListener instance = null;

    private EpollListener() {
    }

    public static synchronized EpollListener getInstance() {
        if (instance == null) {
            instance = new EpollListener();
            // On a nonzero result the instance is still kept. Later calls return it without
            // retrying startListener.
            if (instance.startListener(REQUEST_THREAD_COUNT, RESPONSE_THREAD_COUNT) != 0) {
                LogUtil.e(TAG, "start listener failed");
            }
        }
        return instance;
    }

    /**
     * SessionManager takes the descriptor first and a status, 0 for plain readable data; error and
     * hang-up bits are passed on as they are.
     */
    @Override
    public void processDataEvent(int event, int fd) {
        // Clearing EPOLLIN keeps only the other bits. For example, EPOLLIN alone gives 0, and
        // EPOLLIN together with a hang-up bit gives just the hang-up bit.
        int status = event & ~EPOLLIN;
        int ret = SessionManager.getInstance().onDataAvailable(fd, status);
        // A negative result skips re-arming. A one-shot descriptor then stays disarmed, and no
        // further events are delivered for it.
        if (ret >= 0) {
            modTrigger(fd, ONESHOT_TRIGGERED);
        }
    }
}
