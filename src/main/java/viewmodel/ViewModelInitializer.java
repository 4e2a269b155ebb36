/*
 * Pairs a ViewModel class with the function ViewModelFactory calls to build it from creation
 * extras.
 */
package viewmodel;

import kotlin.jvm.functions.Function1;

public final class ViewModelInitializer {
    public final Class viewModelClass;
    public final Function1 initializer;

    public ViewModelInitializer(Class viewModelClass, Function1 initializer) {
        this.viewModelClass = viewModelClass;
        this.initializer = initializer;
    }
}
