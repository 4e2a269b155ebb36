/*
 * Tests the iterator of GeneratorSequence. It starts from the value its first function gives and
 * applies the second function to each value to get the next, stopping at the first null.
 */
package sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeneratorIteratorTest {
    @Test
    public void yieldsValuesUntilTheFirstNull() {
        // Seed 1, then 1 to 2 to 3; at 3 the step gives null, so exactly 1, 2 and 3 come out.
        Iterator<Integer> iterator = new GeneratorSequence<Integer>(() -> 1, x -> x < 3 ? x + 1 : null).iterator();
        List<Integer> values = new ArrayList<>();
        while (iterator.hasNext()) {
            values.add(iterator.next());
        }

        assertEquals(List.of(1, 2, 3), values);
        assertFalse(iterator.hasNext());
        // Once exhausted, next throws NoSuchElementException rather than returning null.
        assertThrows(NoSuchElementException.class, iterator::next);
    }

    @Test
    public void aNullInitialValueGivesAnEmptySequence() {
        Iterator<Integer> iterator = new GeneratorSequence<Integer>(() -> null, x -> x + 1).iterator();

        // next is called without hasNext first, so a null seed must be caught inside next as well.
        assertThrows(NoSuchElementException.class, iterator::next);
    }
}
