/*
 * Stores a seed function and a step function; each iterator() call hands this sequence to a new
 * GeneratorIterator, so every iteration gets its own iterator over the same two functions.
 */
package sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Sequence that starts with the initial value and computes each next value from the one before;
 * a null value ends it.
 */
public final class GeneratorSequence<T> implements Sequence<T> {
    public final Function0<T> initialValueProvider;
    public final Function1<T, T> nextValueFunction;

    public GeneratorSequence(Function0<T> initialValueProvider, Function1<T, T> nextValueFunction) {
        this.initialValueProvider = initialValueProvider;
        this.nextValueFunction = nextValueFunction;
    }

    @Override
    public Iterator<T> iterator() {
        return new GeneratorIterator<>(this);
    }
}
