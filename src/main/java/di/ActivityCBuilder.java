/*
 * Hilt builder that records the activity, then creates a ViewModelRegistry over the singleton and
 * retained components.
 */
package di;

import android.app.Activity;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

/**
 * Builds an activity's component.
 */
public final class ActivityCBuilder implements ActivityComponentBuilder {
    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;
    public Activity activity;

    public ActivityCBuilder(SingletonCImpl singletonComponent, ActivityRetainedCImpl activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
        // Returns this so that the chained call activity(...).build() works.
        this.activity = activity;
        return this;
    }

    @Override
    public ActivityComponent build() {
        // Each call creates a new component, and every component this builder makes shares the
        // same parent components.
        return new ViewModelRegistry(singletonComponent, activityRetainedComponent);
    }
}
