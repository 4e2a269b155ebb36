package errors

import discovery.Event

/**
 * Ends a step with an event for the channel's event handling.
 */
class EventException(@JvmField val event: Event) : Exception("event " + event.type)
