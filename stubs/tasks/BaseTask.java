// Stand-in for the vendor account SDK's task base, which the first commit lacks: a request to the
// account app that AidlClientManager submits. Its answer arrives through the callback binder
// (deliver); without an answer within TIMEOUT_MILLIS the task gets onTimeout(null). A login task's
// answer (code SUCCESS with the LoginUserInfo array under USER_INFOS, or an error code) goes to its
// LoginResultCallback.
package tasks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import auth.AuthError;
import callbacks.LoginResultCallback;
import model.LoginUserInfo;

public abstract class BaseTask {
    public static final int SUCCESS = 666;

    public static final String USER_INFOS = "loginUserInfos";

    public static final long TIMEOUT_MILLIS = 20_000L;

    public final Context context;

    public final LoginResultCallback loginCallback;

    private final Handler main = new Handler(Looper.getMainLooper());

    private boolean finished;

    private final Runnable timeout = () -> {
        if (finish()) {
            onTimeout(null);
        }
    };

    public BaseTask(Context context) {
        this(context, null);
    }

    public BaseTask(Context context, LoginResultCallback loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
    }

    public abstract void execute();

    public abstract void onTimeout(AuthError error);

    public void onError(AuthError error) {
        if (loginCallback != null) {
            loginCallback.onError(error);
        }
    }

    /** Runs the request and starts its timeout. */
    public final void start() {
        main.postDelayed(timeout, TIMEOUT_MILLIS);
        execute();
    }

    /** The account app's answer; one a task, and none after the timeout. */
    public final void deliver(int code, Bundle bundle) {
        if (finish()) {
            main.removeCallbacks(timeout);
            handleResult(code, bundle);
        }
    }

    private synchronized boolean finish() {
        boolean first = !finished;
        finished = true;
        return first;
    }

    public void handleResult(int code, Bundle bundle) {
        Parcelable[] infos = bundle == null ? null : bundle.getParcelableArray(USER_INFOS);
        if (code == SUCCESS && infos != null && infos.length > 0) {
            LoginUserInfo[] users = new LoginUserInfo[infos.length];
            System.arraycopy(infos, 0, users, 0, infos.length);
            if (loginCallback != null) {
                loginCallback.onLoginSuccess(users, 0);
            }
        } else if (code == 2) {
            onError(new AuthError(30, "serviceToken invalid"));
        } else {
            onError(new AuthError(5, "service error"));
        }
    }
}
