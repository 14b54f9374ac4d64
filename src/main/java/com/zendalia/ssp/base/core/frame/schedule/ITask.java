/*
 * A Runnable with a key and a launch mode, which TaskManager reads to replace tasks still in the
 * queue.
 */
package com.zendalia.ssp.base.core.frame.schedule;

public interface ITask extends Runnable {
	enum LaunchMode {
		/**次任务和之前存在的task有相同的key时，替代之前的任务*/
		REPLACE_OLD,
		/**次任务即使和之前存在的task有相同的key，也会添加新任务*/
		ADD_NEW
	}
	/**任务的执行方式*/
	LaunchMode getLaunchMode();
	/**任务标识key*/
	String getKey();
}
