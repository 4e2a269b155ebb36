package app.fragment;

import androidx.fragment.app.l0_2;

import app.events.BackEvent;

/**
 * Receives fragment attachment and back-progress events.
 */
public interface FragmentCallbacks {
    void onFragmentAttached(l0_2 fragment);

    void onBackProgress(BackEvent backEvent);
}
