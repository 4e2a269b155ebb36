package app.support;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * Node of a job's list of completion handlers.
 */
public abstract class HandlerNode extends LockFreeLinkedListNode {
}
