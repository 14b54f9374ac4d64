/*
 * Hands out process-wide ThreadPoolProxy instances, each created the first time it is asked for.
 * Five fixed-role pools come from class-synchronized getters, and single-thread pools are cached
 * by name under lock. A proxy keeps only its sizes and builds its ThreadPoolExecutor on the first
 * execute, and again after any shutdown, so a stopped pool starts again on the next submission.
 * releaseAll shuts down and forgets every named pool and stops the report pool at once; the other
 * fixed pools keep running.
 */
package com.zendalia.ssp.base.core.frame.schedule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

	private static ThreadPoolProxy defaultPool;
	private static ThreadPoolProxy singlePool;
	private static ThreadPoolProxy downloadPool;
	private static ThreadPoolProxy reportPool;
	private static ThreadPoolProxy networkPool;
	/**
	 * Guarded by lock, not by the class monitor that the fixed-pool getters use.
	 */
	private static Map<String, ThreadPoolProxy> namedPools = new HashMap<String, ThreadPoolProxy>();
	private static final Object lock = new Object();
	private static final String DEFAULT_SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";

	public static synchronized ThreadPoolProxy getNetworkPool() {
		if (networkPool == null) {
			// 核心线程数3 最多线程5 空闲线程存活5秒
			networkPool = new ThreadPoolProxy(3, 5, 5);
		}
		return networkPool;
	}

	public static synchronized ThreadPoolProxy getDownloadPool() {
		if (downloadPool == null) {
			downloadPool = new ThreadPoolProxy(3, 3, 5);
		}
		return downloadPool;
	}

	public static synchronized ThreadPoolProxy getReportPool() {
		if (reportPool == null) {
			reportPool = new ThreadPoolProxy(3, 3, 5);
		}
		return reportPool;
	}

	public static synchronized ThreadPoolProxy getDefaultPool() {
		if (defaultPool == null) {
			defaultPool = new ThreadPoolProxy(3, 5, 5);
		}
		return defaultPool;
	}

	public static synchronized ThreadPoolProxy getSinglePool() {
		if (singlePool == null) {
			singlePool = new ThreadPoolProxy(2, 2, 5);
		}
		return singlePool;
	}

	/**
	 * 获取单个池线程 DEFAULT_SINGLE_POOL
	 */
	public static ThreadPoolProxy getSingleThreadPool() {
		return getNamedPool(DEFAULT_SINGLE_POOL_NAME);
	}

	/**
	 * 按名称获取单线程池，不存在时新建
	 */
	public static ThreadPoolProxy getNamedPool(String name) {
		ThreadPoolProxy tpp;
		synchronized (lock) {
			tpp = namedPools.get(name);
			if (tpp == null) {
				// One core thread, so tasks given to the same name run one at a time in the order
				// they were submitted.
				tpp = new ThreadPoolProxy(1, 1, 1);
				namedPools.put(name, tpp);
			}
		}
		return tpp;
	}

	public static void releaseAll() {
		synchronized (lock) {
			for (Map.Entry<String, ThreadPoolProxy> entry : namedPools.entrySet()) {
				entry.getValue().shutdown();
			}
			// Forgetting the entries makes a later getNamedPool with the same name build a fresh
			// proxy.
			namedPools.clear();
		}
		// getReportPool builds the proxy if none exists yet; its executor is then null, and
		// shutdownNow does nothing.
		getReportPool().shutdownNow();
	}

	/**
	 * 静态内部类 线程池代理类(对线程池的包装)
	 */
	public static class ThreadPoolProxy {

		private ThreadPoolExecutor executor;
		private int coreSize; // 核心线程池数量,表示可以同时执行的任务数量
		private int maxSize; // 最大线程数
		private long keepAliveSeconds; // 空闲线程的存活时间(秒)

		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize,
				long keepAliveTime) {
			this.coreSize = corePoolSize;
			this.maxSize = maximumPoolSize;
			this.keepAliveSeconds = keepAliveTime;
		}

		// 提交任务,并且执行任务
		public synchronized void execute(Runnable runnable) {

			if (runnable == null) {
				return;
			}
			if (executor == null || executor.isShutdown()) {

				// 任务缓存队列
				BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

				ThreadFactory threadFactory = Executors.defaultThreadFactory();

				// A rejected submission throws RejectedExecutionException back to the caller.
				RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();

				// keepAliveTime: 存活时间 如果非核心线程超过这个时间不被使用的话就会被销毁,释放内存
				executor = new ThreadPoolExecutor(coreSize, // 核心线程池数量,表示可以同时执行的任务数量
						maxSize, // 最大线程数
						keepAliveSeconds, TimeUnit.SECONDS, // 存活的最长时间和存活的单位
						queue, // 任务缓存队列
						threadFactory, // 创建任务线程的工厂, 默认工厂即可
						handler); // 任务处理器
			}
			// 将任务添加到线程池
			executor.execute(runnable);
		}

		public synchronized boolean remove(Runnable runnable) {
			// Works only while the executor runs or is still draining after shutdown. A task that
			// a thread has already taken is no longer in the queue, so removing it returns false.
			return executor != null && (!executor.isShutdown() || executor.isTerminating())
					&& executor.getQueue().remove(runnable);
		}
		
		public synchronized boolean contains(Runnable runnable) {
			return executor != null && (!executor.isShutdown() || executor.isTerminating())
					&& executor.getQueue().contains(runnable);
		}
		
		/**
		 * shutdownNow方法将停止所有正在执行的活动任务。 它试图通过中止正在执行的任务来加速关闭过程。 它也阻止任何任务的处理已被安排执行，至被返回这种方法。
		 * 但是，没有任何保证立即停止处理活动执行任务。
		 */
		synchronized void shutdownNow() {
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				executor.shutdownNow();
			}
		}

		/**
		 * shutdown() lets running and queued tasks finish but accepts no new
		 * tasks. It returns without waiting for them. Calling it again has no
		 * effect.
		 */
		synchronized void shutdown() {
			if (executor != null && (!executor.isShutdown() || executor.isTerminating())) {
				executor.shutdown();
			}
		}

	}

	/** The pool of the general requests: the network pool. */
	public static ThreadPoolProxy getNetPool() {
		return getNetworkPool();
	}

	/** Ad requests run one at a time, in order, on their own thread. */
	public static ThreadPoolProxy getAdRequestPool() {
		return getNamedPool("AD_REQUEST_POOL");
	}

	public static ThreadPoolProxy getBackgroundPool() {
		// Same proxy as getDefaultPool, so both callers share its threads.
		return getDefaultPool();
	}
}
