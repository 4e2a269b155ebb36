package assist

import link.NearbyInfo
import app.helpers.ActivityBatch

suspend fun AssistChannel.initChannel(req: NearbyInfo) {
        val result = runCatching {
            // The countdown starts before the sub-module check, so it runs even for "03" and "A3",
            // which skip connecting.
            requestQueue.select(30)
            if (req.subModuleId == "03" || req.subModuleId == "A3") {
                return
            }
            connectionId = connect(req) as Long
        }
        result.exceptionOrNull()?.apply {
        ActivityBatch.error("AssistChannel", "initChannel fail" , this)
        }
    }
