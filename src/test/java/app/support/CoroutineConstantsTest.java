/*
 * Checks CoroutineConstants' dispatchers and SafeContinuation. runBlocking with a dispatcher runs
 * the block on that dispatcher's thread and returns its result, which the first test uses to read
 * thread names. The second test drives SafeContinuation directly, outside any coroutine, to show
 * that getResult and afterResume each settle the outcome only once.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoroutineConstantsTest {
    private static String threadOfCoroutineOn(CoroutineContext dispatcher) throws InterruptedException {
        // The suspend block never suspends; it returns the current thread's name straight away as
        // its result.
        return (String) BuildersKt.runBlocking(dispatcher, (scope, continuation) -> Thread.currentThread().getName());
    }

    @Test
    public void dispatchersRunACoroutineOnTheirWorkers() throws InterruptedException {
        String caller = Thread.currentThread().getName();

        String onDefault = threadOfCoroutineOn(CoroutineConstants.defaultDispatcher);
        // Despite its name, unconfined runs the block on a default-dispatcher worker, away from
        // the caller's thread, as the asserts below require.
        String onUnconfined = threadOfCoroutineOn(CoroutineConstants.unconfined);

        assertTrue(onDefault, onDefault.startsWith("DefaultDispatcher-worker"));
        assertTrue(onUnconfined, onUnconfined.startsWith("DefaultDispatcher-worker"));
        assertTrue(!caller.equals(onDefault) && !caller.equals(onUnconfined));
    }

    @Test
    public void safeContinuationDecidesOnlyOnce() {
        // A continuation that ignores its result; it only gives SafeContinuation a caller and a
        // context.
        Continuation<Object> caller = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        SafeContinuation suspended = new SafeContinuation(caller, EmptyCoroutineContext.INSTANCE);
        // Asking for the result before any resume marks the continuation suspended and returns
        // COROUTINE_SUSPENDED, so a second ask throws "Already suspended".
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), suspended.getResult());
        assertEquals("Already suspended",
                assertThrows(IllegalStateException.class, suspended::getResult).getMessage());

        SafeContinuation resumed = new SafeContinuation(caller, EmptyCoroutineContext.INSTANCE);
        // Resuming first records the value, so a second resume throws "Already resumed".
        resumed.afterResume("done");
        assertEquals("Already resumed",
                assertThrows(IllegalStateException.class, () -> resumed.afterResume("again")).getMessage());
    }
}
