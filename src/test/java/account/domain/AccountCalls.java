package account.domain;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import assist.ResultForwarder;

import java.util.function.Consumer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CancellableContinuationImpl;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs one account call to its answer, and reads what the account code logged about it. */
final class AccountCalls {
    /** An account service that takes each request and never answers. */
    static final class SilentService extends Binder {
        int requests;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            requests++;
            reply.writeNoException();
            return true;
        }
    }

    private AccountCalls() {
    }

    /** Starts the call with a forwarder of the kind, then lets the main looper run for idleMillis. */
    static Object await(int kind, long idleMillis, Consumer<ResultForwarder> call) {
        Continuation<Object> caller = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        CancellableContinuationImpl<Object> continuation = new CancellableContinuationImpl<>(caller, 1);
        continuation.initCancellability();
        call.accept(new ResultForwarder(continuation, kind));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(idleMillis));
        return continuation.getResult();
    }

    /** Sets whether this phone's mobile and Wi-Fi networks are connected. */
    static void connect(Context context, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The code of the last AuthError that the account code logged as a failure, or -1. */
    static int lastErrorCode() {
        int code = -1;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int at = item.msg == null ? -1 : item.msg.indexOf("fail: AuthError{errorCode=");
            if (at >= 0) {
                String rest = item.msg.substring(at + "fail: AuthError{errorCode=".length());
                code = Integer.parseInt(rest.substring(0, rest.indexOf(',')));
            }
        }
        return code;
    }
}
