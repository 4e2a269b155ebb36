/*
 * Deferred supplier of the given activity's default ViewModel creation extras. The value is read
 * from the activity on each invoke call and is not cached.
 */
package app.login.assist;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class CreationExtrasLambda extends Lambda implements Function0 {
    /**
     * Any kind value gives the same result, because both switches run identical code in every
     * branch.
     */
    public final int kind;

    public CreationExtrasLambda(ComponentActivity activity, int i) {
        super(0);
        kind = i;
        this.activity = activity;
    }

    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                return this.creationExtras();
            }
            default:
                return this.creationExtras();
        }
    }

    public final CreationExtras creationExtras() {
        switch (kind) {
            case 0:
                return this.activity.getDefaultViewModelCreationExtras();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
