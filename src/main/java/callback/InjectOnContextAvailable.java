/*
 * Runs the activity's injection as soon as the context is available. kind is stored, but
 * onContextAvailable ignores both it and the context, so every variant calls the same
 * injectIfNeeded.
 */
package callback;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.login.assist.HiltActivityBase;

/**
 * Injects the login activities' fields as soon as their context is available, before onCreate runs.
 * The kind (1 assist, 2 origin, 3 overlay dialog) follows the activity's variant.
 */
public final class InjectOnContextAvailable implements OnContextAvailableListener {
    public final HiltActivityBase activity;
    public final int kind;

    public InjectOnContextAvailable(HiltActivityBase activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onContextAvailable(Context context) {
        activity.injectIfNeeded();
    }
}
