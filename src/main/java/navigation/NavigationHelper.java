/*
 * Each navigate call stores the target in a volatile field at once and then delivers it to the
 * LiveData, so currentDestination returns the latest target even before observers receive it.
 */
package navigation;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.hihonor.cooperatedconfig.R;

/**
 * The screen the session code wants shown, held in LiveData that the activities
 * observe. The session code runs off the main thread: the current destination is kept as soon as it is set.
 */
public final class NavigationHelper {
    public static final NavigationHelper INSTANCE = new NavigationHelper();

    public static MutableLiveData<NavTarget> destination = new MutableLiveData<>();

    private static volatile NavTarget current;

    private NavigationHelper() {
    }

    /**
     * Returns null before the first navigate, where currentFragmentId returns 0.
     */
    public static Integer currentDestination() {
        NavTarget target = current;
        return (target != null) ? target.id : null;
    }

    public static int currentFragmentId() {
        NavTarget target = current;
        return (target != null) ? target.id : 0;
    }

    public static void navigate(int id, Object args) {
        NavTarget target = new NavTarget(id, args);
        // Set before posting, because postValue delivers the value later on the main thread.
        current = target;
        post(destination, target);
    }

    /** The assist side's error: its result dialog with the text. */
    public static void showError(int res) {
        navigate(R.id.assistResultFragment, new NavigationArgs(0, res));
    }

    private static <T> void post(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            // postValue keeps only the newest pending value, so two quick navigations made off the
            // main thread may reach observers as one.
            data.postValue(value);
        }
    }
}
