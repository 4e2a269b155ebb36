/*
 * Checks which provider RandomSource picks on the SDK that Robolectric runs, and that
 * ThreadLocalRandomProvider gives each thread its own Random, the same one on every call from that
 * thread.
 */
package random;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.concurrent.CompletableFuture;

import impl.SystemRandomProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RandomSourceTest {
    @Test
    public void sdk34AndAboveUseThePlatformProvider() {
        assertTrue(RandomSource.instance instanceof SystemRandomProvider);
    }

    @Test
    public void threadLocalProviderKeepsOneRandomPerThread() throws Exception {
        ThreadLocalRandomProvider provider = new ThreadLocalRandomProvider();
        Random mine = provider.getRandom();
        // supplyAsync calls getRandom on a common-pool thread, so other.get() yields that thread's
        // Random, not this thread's.
        CompletableFuture<Random> other = CompletableFuture.supplyAsync(provider::getRandom);

        assertSame(mine, provider.getRandom());
        assertNotSame(mine, other.get());
    }
}
