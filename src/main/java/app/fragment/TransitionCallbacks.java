package app.fragment;

import androidx.fragment.app.l0_2;

/**
 * Called once when a fragment starts and once when it stops.
 */
public interface TransitionCallbacks {
    void onFragmentStarted(l0_2 fragment);
    void onFragmentStopped(l0_2 fragment);
}
