/*
 * Runs submitted Runnables on one shared pool of five daemon threads, all named ThreadPoolUtils.
 * Tasks beyond five wait in the pool's unbounded queue.
 */
package com.welrara.org.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务线程池（网络请求等）
 */
public class ThreadPoolUtils {

	// 守护线程：不阻止进程退出
	private static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(5, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "ThreadPoolUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Private so the class is only used through its static execute.
	 */
	private ThreadPoolUtils() {
	}

	/**
	 * 在线程池中执行任务
	 */
	public static void execute(Runnable runnable) {
		THREAD_POOL.execute(runnable);
	}
}
