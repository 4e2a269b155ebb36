package di;

public final class ViewModelCImpl implements z7.a_2 {

    public final SingletonCImpl singletonComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;
    /**
     * Both fields start null and are not set in this constructor.
     */
    public Object stateHandle;
    public Object viewModelInstance;

    public ViewModelCImpl(SingletonCImpl singletonComponent, ActivityRetainedCImpl activityRetainedComponent) {
        this.singletonComponent = singletonComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }
}
