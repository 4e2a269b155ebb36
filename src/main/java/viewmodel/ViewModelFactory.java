package viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.helpers.MessageBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every initializer is checked. The loop never breaks, so if several share a class the last match
 * decides. If that match returns something that is not a ViewModel, null is kept and the exception
 * below is thrown.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final ViewModelInitializer[] initializers;

    public ViewModelFactory(ViewModelInitializer... viewModelInitializerArr) {
        Intrinsics.checkNotNullParameter(viewModelInitializerArr, "initializers");
        this.initializers = viewModelInitializerArr;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras mutableCreationExtras) {
        ViewModel viewModel = null;
        for (ViewModelInitializer viewModelInitializer : initializers) {
            if (Intrinsics.areEqual(viewModelInitializer.viewModelClass, modelClass)) {
                Object obj = viewModelInitializer.initializer.invoke(mutableCreationExtras);
                viewModel = obj instanceof ViewModel ? (ViewModel) obj : null;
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
