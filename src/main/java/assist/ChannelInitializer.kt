package assist

import link.NearbyInfo
import logging.ActivityBatch

suspend fun AssistChannel.initChannel(req: NearbyInfo) {
        val result = runCatching {
            // Capacity is set before the sub-module check, so it applies even to "03" and "A3",
            // which skip connecting.
            requestQueue.setCapacity(30)
            if (req.subModuleId == "03" || req.subModuleId == "A3") {
                return
            }
            connectionId = connect(req)
        }
        result.exceptionOrNull()?.apply {
        ActivityBatch.error("AssistChannel", "initChannel fail" , this)
        }
    }
