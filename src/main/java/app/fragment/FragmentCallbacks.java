/*
 * Callback contract for fragment attachment and back-gesture progress events.
 */
package app.fragment;

import androidx.activity.BackEventCompat;
import androidx.fragment.app.Fragment;

public interface FragmentCallbacks {
    void onFragmentAttached(Fragment fragment);

    void onBackProgress(BackEventCompat backEvent);
}
