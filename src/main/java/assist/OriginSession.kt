/*
 * Holds one origin-side login session. On construction it adds its ChannelListener to the session
 * manager's device set, and close removes it, both under the manager's message lock. handleError
 * turns a Status into navigation, an outgoing LOGIN or FAIL message, and a metrics report.
 * sessionId and the four Job fields are set from other code and torn down in close.
 */
package assist

import account.AccountInfo
import account.AccountDomain as AccountRepository
import android.content.Context
import androidx.lifecycle.MutableLiveData
import codec.JsonCodec
import device.DeviceInfo
import kotlinx.coroutines.Job
import metrics.Metrics
import com.hihonor.cooperatedconfig.R
import discovery.Status
import link.DeviceEventSource as LinkParams
import link.Message as Message2
import app.helpers.ActivityBatch
import navigation.NavigationArgs as ErrorArgs
import navigation.NavigationArgs as ResultArgs
import navigation.NavigationHelper
import sydato.SessionManager as ConnectionManager
import sydato.DeviceEventHub as LinkComponents
import sydato.NearbyManager as Transport

class OriginSession(
     @JvmField val context: Context,
     val repository: AccountRepository,
     params: LinkParams) {

    @JvmField val transport: Transport
    @JvmField val connection: ConnectionManager
    /**
     * The same instance is added in init and removed in close, which is why it is a fixed val.
     */
    @JvmField val listener: ChannelListener = ChannelListener(1, this)
    @JvmField val sessionState = MutableLiveData<Any>()
    @JvmField var sessionId: String? = null
    @JvmField var timerJob: Job? = null
    @JvmField var loginJob: Job? = null
    @JvmField var pingJob: Job? = null
    @JvmField var pollJob: Job? = null

    init {
        // The cast throws ClassCastException when params is not a LinkComponents, so construction
        // fails for other implementations.
        val linkParams = params as LinkComponents
        connection = linkParams.sessionManager
        transport = linkParams.nearbyManager
        val m = connection.messageLock
        // deviceSet is changed only while messageLock is held, and the finally block releases the
        // lock even if add throws.
        m.lock()
        try {
            connection.deviceSet.add(listener)
        } finally {
            m.unlock()
        }
    }

    fun handleError(status: Status) {
        ActivityBatch.info("OriginSession", "handleError: " + status.type)
        // a is the metrics state: "1" for a successful login and "0" for failures. Unknown types
        // return early and report nothing.
        var a = ""
        // The status is acted on only while the login fragment is showing. Otherwise it is dropped
        // with no navigation and no report.
        if (NavigationHelper.currentFragmentId() == R.id.originLoginFragment) {
            val type = status.type
            when (type) {
                1 -> {
                    a = "0"
                    NavigationHelper.navigate(R.id.originErrorFragment, ErrorArgs(R.string.login_error_connect, 1))
                }
                // Type 4 means success. stringArg names the target, and objArg is read as an
                // AccountInfo, which is sent as JSON in a LOGIN message after navigating to the
                // result screen.
                4 -> {
                    a = "1"
                    NavigationHelper.navigate(R.id.originResultFragment, ResultArgs(1, status.objArg ))
                    val nfo = status.stringArg!!
                    val config = status.objArg as AccountInfo
                    val content = JsonCodec.json.encodeToString(AccountInfo.Companion.serializer(), config)
                    sendMessage(nfo, Message2("LOGIN", content, 4))
                }
                // Types 2 and 3 also send FAIL to the peer, but only when a sessionId is known.
                2, 3 -> {
                    a = "0"
                    NavigationHelper.navigate(R.id.originErrorFragment, ErrorArgs(R.string.login_error_login, 1))
                    val session = sessionId
                    if (session != null) {
                        sendMessage(session, Message2("FAIL", null, 6))
                    }
                }
                else -> return
            }
            reportState(a)
        }
    }

    fun close() {
        timerJob?.cancel()
        loginJob?.cancel()
        pingJob?.cancel()
        pollJob?.cancel()
        sessionId?.apply {
            // A failure to close the remote session is swallowed here, so sessionId is still
            // cleared and the listener is still removed.
            runCatching {
                connection.closeSession(this)
            }
        }
        sessionId = null
        val cManager = connection
        val listener = listener
        val m = cManager.messageLock
        m.lock()
        try {
            cManager.deviceSet.remove(listener)
        } finally {
            m.unlock()
        }
    }

    fun reportState(state: String) {
        Metrics.reportEvent(991931007, context, DeviceInfo.INSTANCE.deviceName, state)
    }

    /**
     * Failures are logged here and also returned, so callers can check the Result.
     */
    fun sendMessage(target: String, message: Message2): Result<Unit> {
        val result = runCatching {
            connection.sendMessage(target, message)
        }
        result.exceptionOrNull()?.apply {
            ActivityBatch.error("OriginSession", "sendMessage fail", this)
        }
        return result
    }
}
