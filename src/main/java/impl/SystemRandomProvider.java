/*
 * RandomProvider that returns the calling thread's ThreadLocalRandom, so each thread draws from
 * its own generator.
 */
package impl;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import random.RandomProvider;

/**
 * Draws from the platform's per-thread random.
 */
public final class SystemRandomProvider extends RandomProvider {
    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
