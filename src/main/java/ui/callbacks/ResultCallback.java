package ui.callbacks;

import android.os.Bundle;

import auth.AuthError;

/**
 * Callback of an account request: an error, or the result Bundle when it finishes.
 */
public interface ResultCallback {
    void onResult(AuthError p0);

    void onFinish(Bundle result);
}
