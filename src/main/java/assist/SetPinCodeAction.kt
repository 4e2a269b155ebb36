package assist

import androidx.lifecycle.x0_2
import com.hihonor.cooperatedconfig.R
import kotlinx.coroutines.sync.withLock
import link.Message
import logging.AppLog
import manager.ManagerHub
import navigation.NavigationHelper
import java.util.UUID

/**
 * Sends a pin-code offer to one device; the pin is created at most once per session and reused on
 * later calls.
 */
internal class SetPinCodeAction(
    private val session: PinSession,
    private val deviceId: Long
) {
    suspend operator fun invoke() {
        session.mutex.withLock {
            runCatching {
                // Generate the pin code only once per session
                if (session.pinCode == null) {
                    val raw = UUID.randomUUID().toString()
                    // The first 8 characters of a random UUID are lowercase hex digits, so the pin
                    // is 8 hex chars.
                    val code = raw.substring(0, 8)
                    (session.manager as ManagerHub).authManager.setPin(code)
                    session.pinCode = code
                }

                session.send(deviceId, Message("QRCODE")).onSuccess {
                    NavigationHelper.navigate(R.id.originQrcodeFragment, x0_2(3, session))
                }
            }.onFailure {
                AppLog.e("OriginChannel", "setPinCode fail", it)
                // Any failure, including a failed setPin, is reported to the peer as FAIL while
                // the lock is still held.
                session.send(deviceId, Message("FAIL"))
            }
        }
    }
}
