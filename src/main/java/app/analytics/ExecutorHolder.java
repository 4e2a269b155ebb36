/*
 * Holds a thread pool that runs at most one task at a time. The two shared instances each get
 * their own queue and their own thread naming.
 */
package app.analytics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
	public static ExecutorHolder defaultInstance = new ExecutorHolder();
	public static ExecutorHolder backupInstance = new ExecutorHolder();
	public ThreadPoolExecutor executor;

	static {
		new ExecutorHolder();
		new ExecutorHolder();
	}

	public ExecutorHolder() {
		int corePoolSize = 0;
		int maximumPoolSize = 1;
		long keepAliveTime = 60000;
		TimeUnit unit = TimeUnit.MILLISECONDS;
		BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(5000);
		ThreadFactory threadFactory = new PrefixThreadFactory();
		// With zero core threads, the pool starts its single worker when a task is queued and lets
		// it end after 60 s idle. Tasks run one at a time in queue order. A submit while 5000
		// tasks wait is rejected with RejectedExecutionException.
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}
}
