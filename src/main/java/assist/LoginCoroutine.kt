/*
 * Runs the assist phone's half of a nearby login as one suspending sequence. Each step sends a
 * Message through request and suspends until PendingReplyCallback resumes it, after
 * scheduleTimeout has armed the session deadline. Any failure other than cancellation is logged,
 * turned into a session event and reported as onResult(false). Success raises the account event
 * and then reports true.
 */
package assist

import account.AccountInfo
import account.AccountSite
import account.AccountToken
import app.helpers.ActivityBatch
import app.wifi.model.WifiConfig
import codec.JsonCodec
import discovery.Event
import discovery.Status
import errors.EventException
import errors.StatusException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import link.Message
import link.NearbyInfo
import sydato.DeviceEventHub

/**
 * The assist side's login over the byte session, within the session time the origin gave: checks the PIN on the
 * device manager, hands over the Wi-Fi network, asks the origin's pre-login code, gets the temporary token for it and
 * sends it; the origin's LOGIN reply (its account) opens the result screen. onResult is told whether it worked.
 */
suspend fun AssistChannel.loginCoroutine(
    session: AssistSession,
    onResult: Function1<Boolean, Unit>,
    time: Long,
    req: NearbyInfo,
    pin: String,
    wifi: WifiConfig?
) {
    // runCatching also catches CancellationException, which is why the error is rethrown below
    // rather than turned into a failure event.
    val result = runCatching {
        // The origin's replies come in through this phone's own session server.
        (host as DeviceEventHub).sessionManager.ensureSessionServer()
        AssistSession.scheduleTimeout(session, time)
        // A wrong PIN gives no device id: the connect error.
        val deviceId = suspendCoroutineUninterceptedOrReturn<Any?> { AssistSession.verifyPin(session, req, pin, it) }
            as String? ?: throw EventException(Event(1, null, 62))
        session.expectedDeviceId = deviceId
        if (wifi != null) {
            // The Wi-Fi step is optional: with wifi null the origin gets no WIFI message, and the
            // flow goes straight to PRECODE.
            request(session, deviceId, Message("WIFI", JsonCodec.json.encodeToString(WifiConfig.Companion.serializer(), wifi), 4))
        }
        val site = request(session, deviceId, Message("PRECODE", null, 6))
        // A null token ends the login with Event(2, null, 62), the same event an unexpected error
        // gets.
        val token = suspendCoroutineUninterceptedOrReturn<Any?> {
            AssistSession.`access$getTemporaryServiceToken`(session, AccountSite(site.content, site.siteId), it)
        } as AccountToken? ?: throw EventException(Event(2, null, 62))
        val reply = request(session, deviceId, Message("LOGIN", JsonCodec.json.encodeToString(AccountToken.Companion.serializer(), token), 4))
        // A LOGIN reply without content fails the !! check, and a body that is not an AccountInfo
        // fails decoding. Both end in the else branch below as Event(2, null, 62).
        val account = JsonCodec.json.decodeFromString(AccountInfo.Companion.serializer(), reply.content!!)
        session.refreshJob?.cancel()
        AssistSession.`access$handleEvent`(session, Event(3, account, 0))
    }
    val error = result.exceptionOrNull()
    if (error == null) {
        onResult(true)
        return
    }
    if (error is CancellationException) {
        throw error
    }
    ActivityBatch.error("AssistChannel", "login fail", error)
    session.refreshJob?.cancel()
    // For example, a FAIL reply to PRECODE makes request throw StatusException, so no event is
    // raised here. A wrong PIN throws EventException carrying Event(1, null, 62), which goes to
    // the session unchanged.
    when (error) {
        // A FAIL reply was already shown by the session's listener.
        is StatusException -> Unit
        is EventException -> AssistSession.`access$handleEvent`(session, error.event)
        else -> AssistSession.`access$handleEvent`(session, Event(2, null, 62))
    }
    onResult(false)
}

/**
 * Sends the request to the origin and waits for its reply; a FAIL reply ends the login.
 */
private suspend fun request(session: AssistSession, deviceId: String, message: Message): Message {
    // PendingReplyCallback resumes this only with a reply whose action matches the request's or is
    // FAIL, so a mismatch below can only mean FAIL.
    val reply = suspendCoroutineUninterceptedOrReturn<Any?> { AssistSession.startConnection(session, deviceId, message, it) } as Message
    if (reply.action != message.action) {
        throw StatusException(Status(3, null, null, null, 30))
    }
    return reply
}
