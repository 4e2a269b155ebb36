package random;

import java.util.Random;

import checks.Checks;
import pool.RandomPool;

public final class ThreadLocalRandomProvider extends RandomProvider {
    public final RandomPool randomHolder = new RandomPool(8);

    public ThreadLocalRandomProvider() {
        super();
    }

    @Override
    public final Random getRandom() {
        // The holder's value is null-checked before being cast and returned.
        Object random = randomHolder.get();
        Checks.checkNotNullExpressionValue(random, "get(...)");

        return (Random) random;
    }
}
