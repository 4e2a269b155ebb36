package di;

import app.login.assist.AssistActivityInjector;
import app.login.assist.OriginActivityInjector;

import assist.login.callbacks.ActivityInjector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ViewModelRegistry implements
        AssistActivityInjector,
        OriginActivityInjector,
        ActivityInjector,
        a8.a_2,
        dagger.hilt.android.internal.managers.h_2,
        d8.a_2 {

    public final ViewModelRegistry self = this;
    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;

    public ViewModelRegistry(SingletonCImpl singletonComponent, ActivityRetainedCImpl activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    public final e3.d buildViewModelMap() {

        // These keys must match the view model class names that the model providers build.
        List<String> viewModelKeys = new ArrayList<>(2);
        viewModelKeys.add("com.hihonor.cooperatedconfig.login.viewmodel.AssistActivityModel");
        viewModelKeys.add("com.hihonor.cooperatedconfig.login.viewmodel.OriginActivityModel");
        Set<String> keys;
        {
            int size = viewModelKeys.size();
            // Zero and one entries use the compact immutable sets; larger lists are deduplicated
            // into an unmodifiable hash set.
            if (size == 0) {
                keys = Collections.emptySet();
            } else if (size == 1) {
                keys = Collections.singleton(viewModelKeys.get(0));
            } else {
                keys = Collections.unmodifiableSet(new HashSet<>(viewModelKeys));
            }
        }
        ViewModelCImpl viewModelCImpl = new ViewModelCImpl(singletonComponent, activityRetainedComponent);
        return new e3.d(keys, viewModelCImpl);
    }
}
