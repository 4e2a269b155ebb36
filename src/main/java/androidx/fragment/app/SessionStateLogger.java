/*
 * A one-argument lambda that writes each observed state to the info log, tagged with the
 * fragment's simple class name. It changes nothing on screen and always returns Unit.
 */
package androidx.fragment.app;

import app.helpers.ActivityBatch;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Merged lambdas of the login screens. Kind 4 observes the origin session's state (an Event while
 * the handed-over Wi-Fi connects, a Status while logging in) for the logging-in screen, which
 * logs it; the screen keeps its text.
 */
public final class SessionStateLogger extends Lambda implements Function1 {
    public final int kind;
    public final Fragment fragment;

    public SessionStateLogger(int kind, Fragment fragment) {
        // Arity 1 matches Function1.
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object state) {
        // The state is joined by string concatenation, so a null state logs as null instead of
        // failing.
        ActivityBatch.info(fragment.getClass().getSimpleName(), "sessionState: " + state);
        return Unit.INSTANCE;
    }
}
