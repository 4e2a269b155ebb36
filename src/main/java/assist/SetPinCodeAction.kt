/*
 * Shows the login QR screen for a device while holding the session's signal lock. The pin is
 * created once, installed as the device manager's auth pin and stored on the session. Navigation
 * happens only when the QRCODE send returns no exception, and a thrown error sends FAIL instead.
 */
package assist

import android.os.Bundle
import app.result.ResultKt
import com.hihonor.cooperatedconfig.R
import kotlinx.coroutines.sync.withLock
import link.Message
import app.helpers.ActivityBatch as AppLog
import sydato.DeviceEventHub as ManagerHub
import navigation.NavigationHelper
import java.util.UUID

internal class SetPinCodeAction(
    private val session: OriginNearbyState,
    private val deviceId: Long
) {
    suspend operator fun invoke() {
        // The lock keeps concurrent calls from each creating and installing a different pin.
        session.signal.withLock {
            runCatching {
                // Generate the pin code only once per session
                if (session.pinCode == null) {
                    val raw = UUID.randomUUID().toString()
                    // The pin takes the hex digits before the UUID's first hyphen.
                    val code = raw.substring(0, 8)
                    (session.host as ManagerHub).deviceManagerHolder.getDeviceManager().setAuthPin(code)
                    session.pinCode = code
                }

                if (ResultKt.exceptionOrNull(session.sendMessage(deviceId, Message("QRCODE", null, 6))) == null) {
                    NavigationHelper.navigate(R.id.originQrcodeFragment, Bundle().apply { putString("LOGIN_PIN_CODE", session.pinCode) })
                }
            }.onFailure {
                AppLog.e("OriginChannel", "setPinCode fail", it)
                session.sendMessage(deviceId, Message("FAIL", null, 6))
            }
        }
    }
}
