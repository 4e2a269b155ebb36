/*
 * Sits in Glide's engine package so it can use EngineJob's package-private constructor and the
 * factory's fields. The argument must be an Engine.EngineJobFactory, or the cast throws.
 */
package com.bumptech.glide.load.engine;

/**
 * Builds Glide's package-private EngineJob for network.MultiTypeHolder, which plays the job pool's
 * factory role from another package.
 */
public final class EngineJobAccess {
    private EngineJobAccess() {
    }

    /**
     * A new job on the factory's four executors, with its listeners and pool.
     */
    public static Object newEngineJob(Object engineJobFactory) {
        Engine.EngineJobFactory factory = (Engine.EngineJobFactory) engineJobFactory;
        // Every factory field is passed through unchanged, so the new job shares the factory's
        // executors, listeners and pool.
        return new EngineJob<>(factory.diskCacheExecutor, factory.sourceExecutor, factory.sourceUnlimitedExecutor,
                factory.animationExecutor, factory.engineJobListener, factory.resourceListener, factory.pool);
    }
}
