/*
 * Answers a pre-code request. It waits for network, posts status 2, and then polls the account
 * service for a pre-login code. It replies to the requesting device with a PRECODE message that
 * carries the code and site id.
 */
package assist

import account.AccountSite
import discovery.Status
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.jvm.internal.Ref
import link.Message
import link.SessionMessage
import app.helpers.ActivityBatch as AppLog
import account.AccountDomain as AccountService
import util.MmkvStore

internal class PreCodeMessageAction(
    private val session: OriginSession,
    private val request: SessionMessage
) {

    suspend operator fun invoke() {
        runCatching {
            // Gives up after 15 seconds without network, and the failure branch reports status 3.
            withTimeout(15000L) {
                session.waitForNetwork()
            }
            session.sessionState.postValue(Status(2, null, null, null, 30))

            // Ref holders keep the latest poll result between loop iterations; the site id comes
            // from the same response as the code.
            val value = Ref.ObjectRef<String?>()
            val value2 = Ref.ObjectRef<Int?>()

            // Poll until a pre-code is available
            while (value.element == null) {
                delay(1000L)

                val site = suspendCancellableCoroutine<AccountSite?> { continuation ->
                    (session.repository as AccountService).getPreLoginCode(ResultForwarder(continuation, 0))
                }
                value.element = site?.preCode
                value2.element = site?.siteId

                // In debug mode an empty poll waits seven more seconds, so each retry takes about
                // eight seconds instead of one.
                if (value.element == null && MmkvStore.isDebug) {
                    delay(7000L)
                }
            }

            val reply = Message("PRECODE", value.element, value2.element)
            session.connection.sendMessage(request.deviceId, reply)
        }.onFailure {
            AppLog.e("OriginSession", "onPreCodeMessage fail", it)
            session.handleError(Status(3, null, null, null, 30))
        }
    }
}
