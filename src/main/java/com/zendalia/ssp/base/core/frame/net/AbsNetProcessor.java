/*
 * Base for network jobs: a subclass builds its task in createTask, and startProcess makes this
 * processor the task's listener and runs it. With a TaskManager set, the task goes to the manager.
 * Otherwise the processor's type picks the pool: download processors use the download pool, ad
 * requests the ad-request pool, and all others the net pool.
 */
package com.zendalia.ssp.base.core.frame.net;

import com.zendalia.ssp.base.core.download.DownloadProcessor;
import com.zendalia.ssp.base.core.frame.schedule.TaskManager;
import com.zendalia.ssp.base.core.frame.schedule.ThreadManager;
import com.zendalia.ssp.base.core.request.ad.RequestAdProcessor;
import com.zendalia.ssp.base.utils.LogUtils;

/**
 * 网络请求抽象类
 * 
 * 
 * @Description: NetProcessor 抽象类
 */
public abstract class AbsNetProcessor implements NetTaskListener {

	/**
	 * Optional; while null, startProcess picks a thread pool itself.
	 */
	private TaskManager taskManager = null;

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	/** 开始启动网络请求 */
	public void startProcess() {
		AbsNetTask task = createTask();
		LogUtils.debug(task.getName() + "  start process");
		// Set before the task is queued, so the listener is in place when it runs.
		task.setListener(this);
		if (taskManager != null) {
			taskManager.addTask(task);
		} else {
			if (this instanceof DownloadProcessor) {
				LogUtils.debug("当前任务是下载任务");
				ThreadManager.getDownloadPool().execute(task);
			} else if (this instanceof RequestAdProcessor) {
				LogUtils.debug("当前任务是请求广告");
				ThreadManager.getAdRequestPool().execute(task);
			} else {
				ThreadManager.getNetPool().execute(task);
			}
		}
	}

	/** 定义具体的业务 */
	protected abstract AbsNetTask createTask();

}
