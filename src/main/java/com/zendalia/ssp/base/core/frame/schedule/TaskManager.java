/*
 * Runs tasks on a single-thread named pool. A REPLACE_OLD task is stored by its key, and the task
 * it displaces is pulled from the queue if it has not started yet.
 */
package com.zendalia.ssp.base.core.frame.schedule;

import java.util.HashMap;

public class TaskManager {
	// Task的集合，每个线程池配备一个相应的Task集合
	private HashMap<String, ITask> tasks = new HashMap<String, ITask>();
	// 每个TaskManager独享一个线程池
	private ThreadManager.ThreadPoolProxy pool = ThreadManager.getNamedPool(hashCode() + "");

	/**
	 * 新建一个task。 当新的task要求是replace方式，他会从队列中移除尚未执行的相同key的task
	 */
	public synchronized void addTask(ITask task) {
		if (task.getLaunchMode() == ITask.LaunchMode.REPLACE_OLD) {
			ITask oldTask = tasks.put(task.getKey(), task);
			pool.remove(oldTask);
		}
		pool.execute(task);
	}

	public synchronized void cancelAll() {
		pool.shutdown();
		tasks.clear();
	}

}
