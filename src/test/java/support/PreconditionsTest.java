/*
 * Tests the Preconditions helpers. createViewModelLazy must resolve lazily to the hosting
 * activity's ViewModel and fail for an unattached fragment. checkFunctionArity must accept only a
 * function of the given arity, or null. hasFixedSize is pinned by four input combinations.
 */
package support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ActivityViewModelProducer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreconditionsTest {
    public static class SharedModel extends ViewModel {
    }

    /**
     * Builds a lazy for SharedModel from two ActivityViewModelProducer instances, told apart by
     * their int argument, and an extras lambda that reads the activity only when it runs.
     */
    private static ViewModelLazy lazyFor(Fragment fragment) {
        return Preconditions.createViewModelLazy(fragment, Reflection.getOrCreateKotlinClass(SharedModel.class),
                new ActivityViewModelProducer(fragment, 1), () -> fragment.requireActivity().getDefaultViewModelCreationExtras(),
                new ActivityViewModelProducer(fragment, 2));
    }

    @Test
    public void createViewModelLazyGivesTheFragmentTheActivityViewModel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so requireActivity works by the time
        // getValue runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "shared").commitNow();

        Object model = lazyFor(fragment).getValue();

        // This is the same instance the activity's own provider returns, so the model is scoped to
        // the activity, not to the fragment.
        assertSame(new ViewModelProvider(activity).get(SharedModel.class), model);
    }

    @Test
    public void createViewModelLazyNeedsAnAttachedFragment() {
        ViewModelLazy lazy = lazyFor(new Fragment());

        // Creating the lazy does not resolve it; only getValue fails, with IllegalStateException,
        // because the fragment has no activity.
        assertFalse(lazy.isInitialized());
        assertThrows(IllegalStateException.class, lazy::getValue);
    }

    @Test
    public void checkFunctionArityRejectsOtherArities() {
        Function1<Object, Object> identity = value -> value;

        Preconditions.checkFunctionArity(1, identity);
        // null passes an arity check of any size.
        Preconditions.checkFunctionArity(2, null);
        ClassCastException e = assertThrows(ClassCastException.class, () -> Preconditions.checkFunctionArity(2, identity));
        // The message ends with the FunctionN interface that the arity asks for: Function2 for 2.
        assertTrue(e.getMessage().endsWith(" cannot be cast to kotlin.jvm.functions.Function2"));
        // A value that is not a function at all fails too, even for arity 0.
        assertThrows(ClassCastException.class, () -> Preconditions.checkFunctionArity(0, "text"));
    }

    @Test
    public void hasFixedSizeFollowsTheModesOfBothSides() {
        // The first two cases differ only in the first argument, and the first and third only in
        // the last two. Each change alone turns false into true; (2, 2, 4, 4) stays false.
        assertFalse(Preconditions.hasFixedSize(2, 0, 4, 3));
        assertTrue(Preconditions.hasFixedSize(1, 0, 4, 3));
        assertTrue(Preconditions.hasFixedSize(2, 0, 3, 2));
        assertFalse(Preconditions.hasFixedSize(2, 2, 4, 4));
    }
}
