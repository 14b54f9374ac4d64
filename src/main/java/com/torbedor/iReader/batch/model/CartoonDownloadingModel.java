/*
 * Turns the task queue kept by DownloadTaskManager into CartoonChapter items for the downloading
 * screen and forwards queue actions to that manager. loadDownloadingList walks the task records
 * and fills each record's book and chapter names from the book info JSON. That JSON is read once
 * per book and cached in a map for the rest of the loop. The built list is then posted to the
 * listener through the application handler. Pause, start, toggle and clear calls delegate straight
 * to the manager singleton.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cartoon.CartoonBookInfo;
import com.torbedor.iReader.cartoon.CartoonChapter;
import com.torbedor.iReader.cartoon.CartoonFileUtil;
import com.torbedor.iReader.core.download.logic.DownloadPathManager;

import downloader.DownloadTaskManager;
import downloader.DownloadTaskRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartoonDownloadingModel extends DownloadingModel<CartoonChapter> {

	public  static final String TAG = CartoonDownloadingModel.class.getSimpleName();
	
	IDownloadingListener listener;
	
	public CartoonDownloadingModel(IDownloadingListener l) {
		this.listener = l;
	}
	
	/**
	 * Does the same as clearAllRunningTasks: the whole task list is cleared.
	 */
	public void saveEmptyTaskListToFile() {

		DownloadTaskManager.getInstance().clearAllTasks();
	}

	@Override
	public void onClearDownload(CartoonChapter carBean) {
		// Removes this chapter's task only; the book's other chapters stay in the queue.
		DownloadTaskManager.getInstance().removeTask(carBean.bookId, carBean.chapterId);
	}

	@Override
	public void stopDownload(CartoonChapter carBean) {
		// stopDownload and restartDownload make the same toggleTask call, so the outcome depends
		// on the task's current state, not on which method was used.
		DownloadTaskManager.getInstance().toggleTask(carBean.bookId, carBean.chapterId);
	}

	@Override
	public void restartDownload(CartoonChapter carBean) {
		DownloadTaskManager.getInstance().toggleTask(carBean.bookId, carBean.chapterId);
	}

	@Override
	public void clearAllRunningTasks() {
		DownloadTaskManager.getInstance().clearAllTasks();
	}

	@Override
	public void onPauseAllTasks() {
		DownloadTaskManager.getInstance().pauseAllTasks();
	}

	@Override
	public void onStartAllTasks() {
		DownloadTaskManager.getInstance().startAllTasks();
	}

	@Override
	public void loadDownloadingList() {
		try {
			ArrayList<DownloadTaskRecord> taskList = DownloadTaskManager.getInstance().getTaskList();
			CartoonBookInfo cartoonBookInfo;
			Map<String, CartoonBookInfo> bookInfoJsonMap = new HashMap<>();
			final List<CartoonChapter> list = new ArrayList<>();
			for (DownloadTaskRecord data : taskList) {
				// The book info path always uses the fixed type 28, not a per-task type.
				String bookInfoPath = DownloadPathManager.getInstance().getByType(28).getBookInfoPath(data.bookId);
				cartoonBookInfo = bookInfoJsonMap.get(bookInfoPath);
				// book info is read once per book and reused for its other chapters
				if (cartoonBookInfo == null) {
					String bookInfoJson = CartoonFileUtil.readFileText(bookInfoPath);
					cartoonBookInfo = CartoonFileUtil.parseBookInfo(bookInfoJson);
					bookInfoJsonMap.put(bookInfoPath, cartoonBookInfo);
				}
				data.bookName = cartoonBookInfo.bookName;
				if (cartoonBookInfo.getChapterList() != null) {
					for (CartoonChapter chapterBean : cartoonBookInfo.getChapterList()) {
						// A record whose chapter is not found in the book info keeps its existing
						// chapterName.
						if (data.bookId.equals(chapterBean.bookId) && data.chapterId == chapterBean.chapterId) {
							data.chapterName = chapterBean.chapterName;
							break;
						}
					}
				}
				// Status and file path are copied from the record's download info, so each item is
				// a snapshot; later progress is not reflected in these objects.
				CartoonChapter carBean = new CartoonChapter(data.bookId, data.chapterId, data.chapterName, data.getDownloadInfo().filePath);
				carBean.downloadStatus = data.getDownloadInfo().status;
				carBean.bookName = data.bookName;
				list.add(carBean);
			}
			IreaderApplication.getInstance().getHandler().post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadIngListSuccess(list);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike success, failure is reported directly on the calling thread rather than
			// posted. Any exception while reading, parsing or mapping ends here, and no partial
			// list is delivered.
			listener.onLoadIngListFailed();
		}
	}

	@Override
	public void loadFee(CartoonChapter carChapter) {
		
	}
	
	@Override
	public boolean isNoRunningTasks() {
		return DownloadTaskManager.getInstance().getRunningTaskCount() == 0;
	}
	
	@Override
	public int getNoneFinishTaskCount() {
		// Counts every task in the manager's list, whatever its state.
		return DownloadTaskManager.getInstance().getTaskList().size();
	}


}
