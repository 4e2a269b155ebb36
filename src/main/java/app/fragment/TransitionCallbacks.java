/*
 * Callback contract notified when a fragment starts and stops.
 */
package app.fragment;

import androidx.fragment.app.Fragment;

public interface TransitionCallbacks {
    void onFragmentStarted(Fragment fragment);
    void onFragmentStopped(Fragment fragment);
}
