/*
 * Handles a login request from a device. It tells the device to wait, decodes the request body as
 * an account token, and suspends until the account service's temp-token login answers through a
 * ResultForwarder. The outcome is turned into a Status and passed to session.handleError, which
 * gets success as well as failure.
 */
package assist

import account.AccountInfo
import account.AccountToken
import discovery.Status
import codec.JsonCodec
import kotlinx.coroutines.suspendCancellableCoroutine
import link.Message
import link.SessionMessage
import app.helpers.ActivityBatch as AppLog
import account.AccountDomain as AccountService

internal class LoginMessageAction(
    private val session: OriginSession,
    private val request: SessionMessage
) {

    suspend operator fun invoke() {
        runCatching {
            session.sendMessage(request.deviceId, Message("WAIT_LOGIN_RESULT", null, 6))

            val result = suspendCancellableCoroutine<AccountInfo?> { continuation ->
                val json = request.body.content!!
                val token = JsonCodec.json.decodeFromString(AccountToken.Companion.serializer(), json)
                (session.repository as AccountService).loginByTempServiceToken(token, ResultForwarder(continuation, 3))
            }
            // The timer job is stopped only after the login has answered.
            session.timerJob?.cancel()
            // A null account becomes failure status 3; a result becomes status 4 carrying the device
            // id and account.
            val event = if (result == null) Status(3, null, null, null, 30) else Status(4, null, request.deviceId, result, 0)
            session.handleError(event)
            result
        }.onFailure {
            AppLog.e("OriginSession", "onLoginMessage fail", it)
            session.handleError(Status(3, null, null, null, 30))
        }
    }
}
