package viewmodel;

import androidx.lifecycle.d1_2;
import androidx.lifecycle.g1_2;

import app.helpers.MessageBuilder;
import intrinsics.Checks;

/**
 * Every initializer is checked. The loop never breaks, so if several share a class the last match
 * decides. If that match returns something that is not a d1_2, null is kept and the exception
 * below is thrown.
 */
public final class ViewModelFactory implements g1_2 {
    public final ViewModelInitializer[] initializers;

    public ViewModelFactory(ViewModelInitializer... viewModelInitializerArr) {
        Checks.checkNotNull(viewModelInitializerArr,"initializers");
        this.initializers = viewModelInitializerArr;
    }

    @Override // androidx.lifecycle.g1_2
    public final d1_2 b(Class modelClass, MutableCreationExtras mutableCreationExtras) {
        d1_2 viewModel = null;
        for (ViewModelInitializer viewModelInitializer : initializers) {
            if (Checks.areEqual(viewModelInitializer.viewModelClass, modelClass)) {
                Object obj = viewModelInitializer.initializer.invoke(mutableCreationExtras);
                viewModel = obj instanceof d1_2 ? (d1_2) obj : null;
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        StringBuilder m = MessageBuilder.of("No initializer set for given class ");
        m.append(modelClass.getName());
        throw new IllegalArgumentException(m.toString());
    }
}
