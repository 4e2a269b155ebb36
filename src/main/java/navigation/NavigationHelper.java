package navigation;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * The screen the session code wants shown, and the errors it reports, held in LiveData that the activities
 * observe. The session code runs off the main thread: the current destination is kept as soon as it is set.
 */
public final class NavigationHelper {
    public static final NavigationHelper INSTANCE = new NavigationHelper();

    public static MutableLiveData<NavTarget> destination = new MutableLiveData<>();

    /** The text of the last error to show. */
    public static final MutableLiveData<Integer> liveData = new MutableLiveData<>();

    private static volatile NavTarget current;

    private NavigationHelper() {
    }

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
        current = target;
        post(destination, target);
    }

    public static void showError(int res) {
        post(liveData, res);
    }

    private static <T> void post(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
