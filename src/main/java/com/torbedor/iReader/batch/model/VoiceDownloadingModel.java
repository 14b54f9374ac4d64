/*
 * Adapts BatchDownloaderManager's voice chapter tasks to the downloading screen.
 * loadDownloadingList copies each task in the manager's map into a new ChapterBean, registers
 * downloadStateListener as an observer and posts the list to the listener. From then on, each
 * state callback becomes an updateItem call keyed by book and chapter id. onPause and onResume
 * pause or resume every task's tasker, and onDestroy removes the observer, so it has to run once
 * the screen goes away. Single-task actions accept a null bean and then do nothing.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloadTask;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoiceDownloadingModel extends DownloadingModel<ChapterBean> {

	public static final String TAG = VoiceDownloadingModel.class.getSimpleName();

	IDownloadingListener listener;

	/**
	 * Taken from BatchDownloaderManager.instance() once, at construction.
	 */
	private BatchDownloaderManager downloadManager;

	public VoiceDownloadingModel(IDownloadingListener l) {
		this.listener = l;
		downloadManager = BatchDownloaderManager.instance();
	}

	@Override
	public void onClearDownload(ChapterBean bean) {
		if (bean != null) {
			// A new BatchDownloadTask is built from the bean's fields instead of being looked up
			// in the manager's map.
			BatchDownloadTask task = new BatchDownloadTask(bean.mBookId, bean.mBookName, bean.mChapterId, bean.mChapterName, bean.mType);
			BatchDownloaderManager.instance().clearRunningTask(task);
		}
	}

	@Override
	public void stopDownload(ChapterBean bean) {
		if (bean != null) {
			downloadManager.stopDownload(bean.mBookId, bean.mChapterId, bean.mType);
		}
	}

	@Override
	public void restartDownload(ChapterBean bean) {
		if (bean != null) {
			downloadManager.restartDownloadWithCheckNetwork(bean.mBookId, bean.mBookName, bean.mChapterId, bean.mChapterName, bean.mType);
		}
	}

	@Override
	public void clearAllRunningTasks() {
		// Clearing runs on a new thread, so this returns before the tasks are cleared; a caller
		// reading the task list right afterwards may still see them.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BatchDownloaderManager.instance().clearAllTask();
			}
		}).start();
	}

	@Override
	public void onPauseAllTasks() {
		BatchDownloaderManager.instance().stopAllDownloads();
	}

	@Override
	public void onStartAllTasks() {
		BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(false);
	}

	@Override
	public void loadDownloadingList() {
		Map<String , BatchDownloadTask> map = BatchDownloaderManager.instance().getDownloadTask();
		BatchDownloadTask task = null;
		ChapterBean chapter;
		final List<ChapterBean> list = new ArrayList<>();
		// List order is the iteration order of whatever Map the manager returns.
		for (Map.Entry<String,BatchDownloadTask> entry : map.entrySet()) {
			task = entry.getValue();
			chapter = new ChapterBean();
			chapter.mBookId = task.bookId;
			chapter.mChapterId = task.chapterId;
			chapter.mBookName = task.bookName;
			chapter.mChapterName = task.chapterName;
			chapter.mType = task.type;
			// Status and progress are copied at this moment; later changes arrive only through
			// downloadStateListener.
			chapter.downloadStatus = task.mDownloadInfo.status;
			chapter.mProgress = task.progress;
			list.add(chapter);
		}
		// The observer is added on every load, while onDestroy removes it once; whether repeated
		// adds duplicate callbacks depends on the manager.
		downloadManager.addDownloadObserver(downloadStateListener);
		IreaderApplication.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onLoadIngListSuccess(list);
			}
		});
	}

	@Override
	public void loadFee(ChapterBean bean) {
		if (bean != null) {
			BatchDownloadTask task = BatchDownloaderManager.instance().getDownloadTask(bean.mBookId, bean.mChapterId, bean.mType);
			// Nothing happens when no task matches the bean's book, chapter and type.
			if (task != null) {
				downloadManager.feeWithCheckNetwork(task);
			}
		}
	}


	@Override
	public void onPause() {
		// Tasks whose tasker is still null are skipped, both here and in onResume.
		if (downloadManager.getDownloadTask() != null) {
			for (BatchDownloadTask task : downloadManager.getDownloadTask().values()) {
				if (task != null && task.getTasker() != null) {
					task.getTasker().pause();
				}
			}
		}
	}

	@Override
	public void onResume() {
		if (downloadManager.getDownloadTask() != null) {
			for (BatchDownloadTask task : downloadManager.getDownloadTask().values()) {
				if (task != null && task.getTasker() != null) {
					task.getTasker().resume();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		downloadManager.removeDownloadObserver(downloadStateListener);
	}

	/**
	 * Each callback forwards the ids with a fixed status code to listener.updateItem and checks
	 * listener for null first. onLoadTasker and onStart send the same code, onProgressChanged does
	 * not pass the progress value on, and onError drops the exception.
	 */
	private PluginRely.OnDownloadStateChangedListener downloadStateListener = new PluginRely.OnDownloadStateChangedListener() {

		@Override
		public void onLoadTasker(int bookId, int chapterId) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, -2);
			}
		}

		@Override
		public void onWait(int bookId, int chapterId) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, 3);
			}
		}

		@Override
		public void onStart(int bookId, int chapterId) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, -2);
			}
		}

		@Override
		public void onStop(int bookId, int chapterId) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, 2);
			}
		}

		@Override
		public void onError(int bookId, int chapterId, Exception e) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, -1);
			}
		}

		@Override
		public void onCompleted(int bookId, int chapterId) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, 4);
			}
		}

		@Override
		public void onProgressChanged(int bookId, int chapterId, int process) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, 1);
			}
		}

		@Override
		public void onCancelFee(int bookId, int chapterId) {
			if (listener != null) {
				listener.updateItem(bookId, chapterId, 8);
			}
		}
	};

	@Override
	public boolean isNoRunningTasks() {
		// Both queries are answered by the manager; this model keeps no task state of its own.
		return BatchDownloaderManager.instance().isNoRunningTasks();
	}

	@Override
	public int getNoneFinishTaskCount() {
		return BatchDownloaderManager.instance().getNoneFinishTaskCount();
	}
}
