package assist

import account.AccountInfo
import account.AccountRepository
import analytics.Analytics
import android.content.Context
import androidx.lifecycle.i0_2
import app.coroutine.SpanUtils
import b9.i1_2
import b9.t0
import com.hihonor.cooperatedconfig.R
import discovery.Status
import link.LinkParams
import link.Message2
import logging.ActivityBatch
import navigation.ErrorArgs
import navigation.NavigationHelper
import navigation.ResultArgs
import net.ConnectionManager
import net.LinkComponents
import net.Transport
import codec.JsonCodec

class OriginSession(
     val context: Context,
     val repository: AccountRepository,
     params: LinkParams) {

    val transport: Transport
    val connection: ConnectionManager
    val listener: ChannelListener = ChannelListener(1, this)
    val sessionState = i0_2()
    var sessionId: String? = null
    var timerJob: t0? = null
    var loginJob: i1_2? = null
    var pingJob: i1_2? = null
    var pollJob: i1_2? = null

    /**
     * The listener is registered under the connection lock; close removes it the same way, so the
     * list is never changed concurrently.
     */
    init {
        val linkParams = params as LinkComponents
        connection = linkParams.connection
        transport = linkParams.transport
        val m = connection.lock
        m.lock()
        try {
            connection.listeners.add(listener)
        } finally {
            m.unlock()
        }
    }

    /**
     * Acts only while the login fragment is current. Types 1, 2 and 3 report "0" and show an error
     * screen; type 4 reports "1", shows the result and sends LOGIN. Other types return without
     * reporting.
     */
    fun handleError(status: Status) {
        ActivityBatch.info("OriginSession", "handleError: " + status.type)
        var a = ""
        if (NavigationHelper.currentFragmentId() == R.id.originLoginFragment) {
            val type = status.type
            when (type) {
                1 -> {
                    a = "0"
                    NavigationHelper.navigate(R.id.originErrorFragment, ErrorArgs(R.string.login_error_connect, 1))
                }
                4 -> {
                    a = "1"
                    NavigationHelper.navigate(R.id.originResultFragment, ResultArgs(1, status.objArg ))
                    // Type 4 requires stringArg as the target and objArg as an AccountInfo, or
                    // this throws.
                    val nfo = status.stringArg!!
                    val config = status.objArg as AccountInfo
                    val content = JsonCodec.json.encodeToString(AccountInfo.serializer(), config)
                    sendMessage(nfo, Message2(action = "LOGIN", content = content))
                }
                2, 3 -> {
                    a = "0"
                    NavigationHelper.navigate(R.id.originErrorFragment, ErrorArgs(R.string.login_error_login, 1))
                    // FAIL is sent only when a session id exists.
                    val session = sessionId
                    if (session != null) {
                        sendMessage(session, Message2(action = "FAIL"))
                    }
                }
                else -> return
            }
            reportState(a)
        }
    }

    /**
     * Cancels all jobs before disconnecting; disconnect failures are ignored so the listener is
     * still removed.
     */
    fun close() {
        SpanUtils.cancel(timerJob)
        SpanUtils.cancel(loginJob)
        SpanUtils.cancel(pingJob)
        SpanUtils.cancel(pollJob)
        sessionId?.apply {
            runCatching {
                connection.disconnect(this)
            }
        }
        sessionId = null
        val cManager = connection
        val listener = listener
        val m = cManager.lock
        m.lock()
        try {
            cManager.listeners.remove(listener)
        } finally {
            m.unlock()
        }
    }

    fun reportState(state: String) {
        Analytics.report(991931007, context, reporting.ReportConfig.instance.value(), state)
    }

    /**
     * Failures are logged and returned, never thrown.
     */
    fun sendMessage(target: String, message: Message2): Result<Unit> {
        val result = runCatching {
            connection.send(target, message)
        }
        result.exceptionOrNull()?.apply {
            ActivityBatch.error("OriginSession", "sendMessage fail", this)
        }
        return result
    }
}
