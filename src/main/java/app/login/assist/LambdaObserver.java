/*
 * Adapts a Kotlin Function1 to LiveData's Observer. Every value, null included, goes to the
 * function, and the function's result is dropped.
 */
package app.login.assist;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Observer that hands each value to a function; the kind (1 assist, 2 origin) only tells the call
 * sites apart.
 */
public final class LambdaObserver implements Observer {
    public final int kind;
    public final Function1 function;

    public LambdaObserver(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }
}
