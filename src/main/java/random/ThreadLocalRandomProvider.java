/*
 * Gives each thread its own Random, created on that thread's first getRandom call and reused by
 * that thread afterwards.
 */
package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomProvider extends RandomProvider {
    public final ThreadLocal<Random> randomHolder = ThreadLocal.withInitial(Random::new);

    public ThreadLocalRandomProvider() {
        super();
    }

    @Override
    public final Random getRandom() {
        Object random = randomHolder.get();
        Intrinsics.checkNotNullExpressionValue(random, "get(...)");

        return (Random) random;
    }
}
