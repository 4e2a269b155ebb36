/*
 * A successful boxed Result is the value itself, so anything that is not a Result.Failure,
 * including null, gives null.
 */
package app.result;

import kotlin.Result;

/**
 * Java-callable form of Kotlin's Result.exceptionOrNull on a boxed result value.
 */
public final class ResultKt {
    private ResultKt() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
    }
}
