/*
 * Serves byte ranges of a network stream out of an AacDownloader, for a decoder that calls readAt
 * while control calls may come from other threads. readAt loops under mLock, asking the downloader
 * for data at the offset until it gets bytes, an error, or a cancel set by cancelRead or release;
 * resumeRead clears that cancel. When no bytes are ready it consults the finish and fail flags,
 * and otherwise tells the listener it is paused and asks again. onDownloadComplete marks the
 * download finished, so a later empty read ends as DATA_BAD instead of another pause.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.net.AacDownloadCache;
import com.torbedor.aac.net.AacDownloader;
import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import java.util.Arrays;

@SuppressWarnings("unused")
public class AacNetDataSource implements IAacDecodeDataSource {

	private String mURL;
	private AacError mDownloadError;
	private AacDownloader mDownloader;
	private AacDownloadCache mDownloadCache;
	private AacDownloadCache mDownloadHeader;
	private OnStateChangeListener mStateListener;

	private boolean mCancelRead;
	private boolean mDownloadFail;
	private boolean mDownloadFinish;
	private boolean mPrepareOK;
	private AacError mReadError;
	/**
	 * Highest offset any readAt has asked for.
	 */
	private int mMaxReadOffset;
	/**
	 * Defaults to 64 KB until setBufferedCapicity replaces it.
	 */
	private int mBufferedCapicity = 1024 * 64;

	/**
	 * Guards the cancel and finish flags and the downloader reads; release, cancelRead and
	 * onDownloadComplete call notifyAll on it.
	 */
	private final Object mLock;

	/**
	 * readAt calls onReadAtPause each time the downloader has no bytes yet and the download has
	 * neither finished nor failed.
	 */
	public interface OnStateChangeListener {
		void onReadAtPause(AacNetDataSource source);

		void onFail(AacError error);

		void onDownloadData(AacNetDataSource source, int currentLength, int readedLength, int allLength, int cachedLength);
	}

	public AacNetDataSource(String url, AacDownloader downloader) {
		mURL = url;
		mLock = new Object();
		mDownloader = downloader;
	}

	/**
	 * 设置缓冲容量,用于判断是否需要等待足够的数据再播放
	 */
	@Override
	public void setBufferedCapicity(int size) {
		mBufferedCapicity = size;
	}

	/**
	 * 通知进入seek状态,此处不做处理
	 */
	@Override
	public void notifySeeking(boolean seeking) {

	}

	@Override
	public void release() {
		synchronized (mLock) {
			mCancelRead = true;
			mLock.notifyAll();
		}
	}

	@Override
	public void notifyPrepareOK() {
		mPrepareOK = true;
	}

	@Override
	public void cancelRead() {
		synchronized (mLock) {
			mCancelRead = true;
			mLock.notifyAll();
		}
	}

	@Override
	public void resumeRead() {
		synchronized (mLock) {
			mCancelRead = false;
		}
	}

	@Override
	public byte[] readAt(long offset, long size) {
		// Offset and size are truncated to int; a negative offset or a size of zero or less is
		// rejected as DATA_BAD.
		int newOffset = (int) offset;
		int newSize = (int) size;
		mReadError = null;
		if (newOffset < 0 || newSize <= 0) {
			mReadError = new AacError(EnumError.DATA_BAD);
			return null;
		}

		byte[] data;
		// The buffer size comes from the caller, so running out of memory on a huge size is turned
		// into DATA_BAD.
		try {
			data = new byte[newSize];
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			mReadError = new AacError(EnumError.DATA_BAD);
			return null;
		}

		if (newOffset > mMaxReadOffset) {
			mMaxReadOffset = newOffset;
		}

		while (true) {
			// Cancel is checked on every pass, so cancelRead or release from another thread ends a
			// pending read with READ_AT_CANCEL.
			synchronized (mLock) {
				if (mCancelRead) {
					mReadError = new AacError(EnumError.READ_AT_CANCEL);
					return null;
				}
				if (mDownloader == null) {
					mReadError = new AacError(EnumError.DATA_BAD);
					return null;
				}
				int len = mDownloader.read(newOffset, data);
				if (len > 0) {
					// The last block of a finished download can be shorter than asked for.
					return len < data.length ? Arrays.copyOf(data, len) : data;
				} else if (len < 0) {
					// On a negative length the downloader's own error is used if it has one, else
					// WAIT_NET_DATA, and either way the offset is stored on the error for the
					// caller.
					if (mDownloader.getError() != null) {
						mReadError = mDownloader.getError();
					} else {
						mReadError = new AacError(EnumError.WAIT_NET_DATA);
					}
					mReadError.mOffset = newOffset;
					return null;
				} else {
					// Zero bytes after completion means the offset has no data, giving DATA_BAD;
					// after a failure the stored download error is returned.
					if (mDownloadFinish) {
						mReadError = new AacError(EnumError.DATA_BAD);
						return null;
					} else if (mDownloadFail) {
						mReadError = mDownloadError;
						return null;
					} else {
						if (mStateListener != null) {
							mStateListener.onReadAtPause(AacNetDataSource.this);
						}
					}
				}
			}
		}
	}

	public void onDownloadComplete(AacDownloader downloader) {
		synchronized (mLock) {
			// The finish flag is set under the lock so a read in progress sees it on its next
			// pass.
			mDownloadFinish = true;
			if (mDownloadCache != null) {
				mDownloadCache.writeOver();
			}
			mLock.notifyAll();
		}
	}

	@Override
	public AacError getReadAtError() {
		return mReadError;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		mStateListener = listener;
	}

	/**
	 * 判断当前Read的Offset与Download的Offset差值是否达到Download的缓冲容量
	 */
	private boolean needWaitEnoughDataToPlay(int downloadOffset) {
		// Waiting is only considered after prepare and while the download is still running; the
		// cache then compares the offset with mBufferedCapicity.
		if (mPrepareOK && !mDownloadFinish && !mDownloadFail) {
			return mDownloadCache.needWaitEnoughDataToPlay(downloadOffset, mBufferedCapicity);
		}
		return false;
	}
}
