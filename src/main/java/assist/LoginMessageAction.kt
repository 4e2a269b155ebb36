package assist

import account.AccountInfo
import account.AccountToken
import discovery.Event
import codec.JsonCodec
import kotlinx.coroutines.suspendCancellableCoroutine
import link.Message
import link.SessionMessage
import logging.AppLog
import service.AccountService

internal class LoginMessageAction(
    private val session: OriginSession,
    private val request: SessionMessage
) {

    suspend operator fun invoke() {
        runCatching {
            // The peer is told to wait before login begins, because the login result arrives
            // asynchronously.
            session.sendMessage(request.deviceId, Message("WAIT_LOGIN_RESULT"))

            val result = suspendCancellableCoroutine<AccountInfo?> { continuation ->
                val json = request.body.content!!
                val token = JsonCodec.json.decodeFromString(AccountToken.serializer(), json)
                (session.repository as AccountService).requestLogin(token, ResultForwarder(continuation, 2))
            }
            session.timerJob?.cancel()
            // A null account becomes failure Event 3; a result becomes Event 4 carrying the device
            // id and account.
            val event = if (result == null) Event(3) else Event(
                type = 4,
                stringArg = request.deviceId,
                objArg = result
            )
            OriginSession.handleError(session, event)
            result
        }.onFailure {
            AppLog.e("OriginSession", "onLoginMessage fail", it)
            OriginSession.handleError(session, Event(3))
        }
    }
}
