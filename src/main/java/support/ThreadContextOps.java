/*
 * Three fold functions for CoroutineContext.fold: one counts the thread context elements, one
 * finds the first of them, and one updates each in turn while recording its old value in a
 * ThreadContextHolder.
 */
package support;

import coroutines.ThreadContextHolder;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.ThreadContextElement;

/**
 * The fold steps over a coroutine context that Preconditions uses for thread context elements.
 */
final class ThreadContextOps {
    private ThreadContextOps() {
    }

    /**
     * Counts the thread context elements: a missing count starts at 1, and a count of 0 is
     * replaced by the element itself.
     */
    static final Function2<Object, CoroutineContext.Element, Object> COUNT_ALL = (count, element) -> {
        if (!(element instanceof ThreadContextElement)) {
            return count;
        }
        int inCount = count instanceof Integer ? (Integer) count : 1;
        // Folding from 0, the first element is returned as itself; the next element then sees a
        // non-Integer, counts from 1 and gives 2, so a single element yields the element and n
        // elements yield n.
        return inCount == 0 ? element : inCount + 1;
    };

    /**
     * Keeps the first thread context element met.
     */
    static final Function2<Object, CoroutineContext.Element, Object> FIND_ONE = (found, element) -> {
        if (found != null) {
            return found;
        }
        return element instanceof ThreadContextElement ? element : null;
    };

    /**
     * Updates each thread context element for the holder's context and keeps its old value.
     */
    static final Function2<ThreadContextHolder, CoroutineContext.Element, ThreadContextHolder> UPDATE_STATE = (state, element) -> {
        if (element instanceof ThreadContextElement) {
            ThreadContextElement threadElement = (ThreadContextElement) element;
            // Fold order decides slot order, so values[i] is always the old value of elements[i].
            state.append(threadElement, threadElement.updateThreadContext(state.context));
        }
        return state;
    };
}
