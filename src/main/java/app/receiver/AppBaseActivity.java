package app.receiver;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's plain (non-Hilt) activities: a FragmentActivity, so each is also a LifecycleOwner.
 */
public class AppBaseActivity extends FragmentActivity {
}
