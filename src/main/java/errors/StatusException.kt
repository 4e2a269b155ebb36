package errors

import discovery.Status

/**
 * Ends a step with a status for the channel's error handling.
 */
class StatusException(@JvmField val status: Status) : Exception("status " + status.type)
