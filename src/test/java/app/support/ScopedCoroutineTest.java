/*
 * Checks ScopedCoroutine as a job that starts lazily. Its body waits for start(), runs on the
 * given dispatcher and completes the job. A body that throws reaches the CoroutineExceptionHandler
 * in its context and leaves the job cancelled with that exception. join suspends inside
 * runBlocking until the job ends, so the assertions after it see the final state.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScopedCoroutineTest {
    private static void join(ScopedCoroutine coroutine) throws InterruptedException {
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> coroutine.join(continuation));
    }

    @Test
    public void bodyRunsOnlyOnceStartedAndCompletesTheJob() throws Exception {
        CompletableFuture<String> thread = new CompletableFuture<>();
        // The CompletableFuture carries the worker thread's name back to the test thread, which
        // reads it with a timeout instead of racing the body.
        ScopedCoroutine coroutine = new ScopedCoroutine(CoroutineConstants.defaultDispatcher, (scope, continuation) -> {
            thread.complete(Thread.currentThread().getName());
            return "done";
        });
        // Before start() the job is not active and the body has not run, so construction alone
        // does not launch it.
        assertFalse(coroutine.isActive());
        assertFalse(thread.isDone());

        coroutine.start();
        join(coroutine);

        assertTrue(thread.get(5, TimeUnit.SECONDS).startsWith("DefaultDispatcher-worker"));
        assertTrue(coroutine.isCompleted());
        assertFalse(coroutine.isCancelled());
    }

    @Test
    public void aFailingBodyGoesToTheContextsExceptionHandler() throws Exception {
        CompletableFuture<Throwable> handled = new CompletableFuture<>();
        IllegalStateException failure = new IllegalStateException("boom");
        // plus merges the dispatcher and the handler into one context. The handler completes the
        // future with whatever exception reaches it.
        ScopedCoroutine coroutine = new ScopedCoroutine(CoroutineConstants.unconfined.plus(
                CoroutineExceptionHandlerKt.CoroutineExceptionHandler((context, th) -> {
                    handled.complete(th);
                    return Unit.INSTANCE;
                })), (scope, continuation) -> {
            throw failure;
        });

        coroutine.start();
        join(coroutine);

        assertSame(failure, handled.get(5, TimeUnit.SECONDS));
        // A failed body counts as cancelled, and getCompletionExceptionOrNull returns the very
        // exception the body threw.
        assertTrue(coroutine.isCancelled());
        assertEquals(failure, coroutine.getCompletionExceptionOrNull());
    }
}
