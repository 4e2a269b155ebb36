/*
 * Fixed-size parallel arrays filled in order by append; slot i of values holds the value returned
 * when elements[i] was updated.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

/**
 * The thread context elements of one context with the values they replaced, in the order they
 * were updated.
 */
public final class ThreadContextHolder {
    public final CoroutineContext context;
    public final Object[] values;
    public final ThreadContextElement[] elements;
    /**
     * Next free slot; appending more than n times throws ArrayIndexOutOfBoundsException, so n must
     * be the element count.
     */
    private int count;

    public ThreadContextHolder(CoroutineContext context, int n) {
        this.context = context;
        this.values = new Object[n];
        this.elements = new ThreadContextElement[n];
    }

    public void append(ThreadContextElement element, Object value) {
        values[count] = value;
        elements[count++] = element;
    }
}
