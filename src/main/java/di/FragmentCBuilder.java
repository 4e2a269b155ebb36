/*
 * Hilt builder for fragment components: a chained call sets the fragment, and build wraps the
 * singleton and activity components in a new ServiceCImpl.
 */
package di;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

/**
 * Builds a fragment's component.
 */
public final class FragmentCBuilder implements FragmentComponentBuilder {
    public final SingletonCImpl singletonComponent;
    public final ViewModelRegistry activityComponent;
    public Fragment fragment;

    public FragmentCBuilder(SingletonCImpl singletonComponent, ViewModelRegistry activityComponent) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    @Override
    public FragmentComponent build() {
        // Each build returns a new instance, so every fragment gets its own component over the
        // shared parents.
        return new ServiceCImpl(singletonComponent, activityComponent);
    }
}
