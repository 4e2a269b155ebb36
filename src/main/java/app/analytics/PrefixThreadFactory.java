/*
 * Thread factory that names each thread with a per-factory pool number and a running thread count,
 * and puts all its threads in one group.
 */
package app.analytics;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class PrefixThreadFactory implements ThreadFactory {

	public static final AtomicInteger poolSequence = new AtomicInteger(1);

	public final ThreadGroup group;
	public final AtomicInteger threadSequence = new AtomicInteger(1);
	public final String namePrefix;

	public PrefixThreadFactory() {
		SecurityManager s = System.getSecurityManager();
		group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
		// Each new factory takes the next shared pool number, so the third thread of a factory
		// numbered 2 ends in -2-formal-3.
		namePrefix = "HiAnalyticsSDK-" + poolSequence.getAndIncrement() + "-formal-";
	}

	@Override
	public final Thread newThread(Runnable task) {
		Thread t = new Thread(group, task, namePrefix + threadSequence.getAndIncrement(), 0);
		return t;
	}
}
