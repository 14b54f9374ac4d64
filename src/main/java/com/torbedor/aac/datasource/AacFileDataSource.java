/*
 * Reads audio bytes from a local file through a RandomAccessFile opened read-only in the
 * constructor, which throws if the file is missing. Only readAt, getReadAtError and release do
 * work, while the other notifications are no-ops. release and the IOException path in readAt share
 * a lock on this object, so a read that fails because the file was closed concurrently does not
 * record an error.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AacFileDataSource implements IAacDecodeDataSource {

	private RandomAccessFile mFile;

	private boolean mRelease;
	private AacError mError;

	public AacFileDataSource(String fileName) throws FileNotFoundException {
		mFile = new RandomAccessFile(fileName, "r");
	}

	@Override
	public void setBufferedCapicity(int size) {
	}

	@Override
	public void notifySeeking(boolean seeking) {
	}

	@Override
	public void release() {
		synchronized (this) {
			// mRelease is set only after close succeeds, so a failed close can be tried again by a
			// later call.
			if (!mRelease) {
				try {
					if (mFile != null) {
						mFile.close();
					}
					mRelease = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void notifyPrepareOK() {
	}

	@Override
	public void cancelRead() {
	}

	@Override
	public void resumeRead() {
	}

	@Override
	public byte[] readAt(long offset, long size) {
		try {
			// The previous error is cleared so getReadAtError reflects only this call.
			mError = null;
			mFile.seek(offset);
			byte[] data = new byte[(int) size];
			int readed = mFile.read(data);
			if (readed == -1) {
				mError = new AacError(EnumError.DATA_BAD);
				return null;
			}
			if (readed == 0) {
				mError = new AacError(EnumError.DATA_BAD);
				return null;
			} else {
				// Short reads near the end of the file are trimmed: asking for 4096 bytes with
				// 1000 left returns a 1000-byte array.
				if (readed != data.length) {
					byte[] result = new byte[readed];
					System.arraycopy(data, 0, result, 0, result.length);
					return result;
				}
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			synchronized (this) {
				// After release, a read failure leaves mError null instead of DATA_BAD.
				if (!mRelease) {
					mError = new AacError(EnumError.DATA_BAD);
				}
			}
			return null;
		}
	}

	@Override
	public AacError getReadAtError() {
		return mError;
	}
}
