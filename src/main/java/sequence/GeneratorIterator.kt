/*
 * Iterates a GeneratorSequence lazily, taking the first item from initialValueProvider and each
 * later item from nextValueFunction applied to the previous one. The first null result ends the
 * iteration.
 */
package sequence

import java.util.NoSuchElementException

class GeneratorIterator<T : Any>(val sequence: GeneratorSequence<T>) : Iterator<T> {
    // -2: nothing computed yet, -1: next item not computed, 0: no more items, 1: nextItem holds the next item
    var nextState = -2

    var nextItem: T? = null

    fun calcNext() {
        nextItem = if (nextState == -2) {
            sequence.initialValueProvider()
        } else {
            // State -1 is set only after a non-null item was returned, so the !! cannot fail here.
            sequence.nextValueFunction(nextItem!!)
        }
        nextState = if (nextItem == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (nextState < 0) {
            calcNext()
        }
        return nextState == 1
    }

    override fun next(): T {
        if (nextState < 0) {
            calcNext()
        }
        if (nextState == 0) {
            throw NoSuchElementException()
        }
        val result = nextItem as T
        // Marks the item as consumed so that the next hasNext or next call computes its successor.
        nextState = -1
        return result
    }
}
