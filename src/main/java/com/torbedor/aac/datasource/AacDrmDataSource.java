/*
 * Wraps another data source and decrypts what it returns. On the first readAt, initDrm reads a
 * growing prefix of the wrapped source until the native aac helper recognizes a header,
 * initializes decryption with the token, and records the header length. Later reads are shifted
 * past that header, so callers address payload bytes from offset zero, and each block is decrypted
 * in place before it is returned. Buffering, seek, prepare, cancel, resume and release calls pass
 * straight through to the wrapped source.
 */
package com.torbedor.aac.datasource;

import com.torbedor.aac.player.AacError;
import com.torbedor.aac.player.EnumError;
import com.torbedor.iReader.JNI.aac;
import com.torbedor.iReader.JNI.engine.ZLError;

public class AacDrmDataSource implements IAacDecodeDataSource {

	/**
	 * Header probing grows its read by this step of 2048 bytes.
	 */
	private static final int DRM_PER_SIZE = 1024 * 2;
	/**
	 * Probe limit of 327680 bytes; the check runs before the read grows, so the largest probe
	 * actually read is 329728 bytes.
	 */
	private static final int DRM_MAX_SIZE = DRM_PER_SIZE * 160;

	private byte[] mToken;
	/**
	 * Length of the encrypted header, added to every payload offset passed to the wrapped source.
	 */
	private int mHeadOffset;
	private AacError mError;
	private aac mDrm;
	/**
	 * Set once the header can't be found or initStream fails, and never reset, so every later
	 * readAt returns null at once and keeps the error recorded then.
	 */
	private boolean mDrmFail;
	private IAacDecodeDataSource mSrcDataSource;

	public AacDrmDataSource(IAacDecodeDataSource src, byte[] token) {
		mSrcDataSource = src;
		mToken = token;
	}

	@Override
	public void setBufferedCapicity(int size) {
		mSrcDataSource.setBufferedCapicity(size);
	}

	@Override
	public void notifySeeking(boolean seeking) {
		mSrcDataSource.notifySeeking(seeking);
	}

	@Override
	public void release() {
		mSrcDataSource.release();
	}

	@Override
	public void notifyPrepareOK() {
		mSrcDataSource.notifyPrepareOK();
	}

	@Override
	public void cancelRead() {
		mSrcDataSource.cancelRead();
	}

	@Override
	public void resumeRead() {
		mSrcDataSource.resumeRead();
	}

	@Override
	public byte[] readAt(long offset, long size) {
		if (mDrmFail) {
			return null;
		}
		// Decryption is set up lazily on the first read; if the wrapped read fails here, mDrmFail
		// stays false and the next call probes again.
		if (mDrm == null) {
			if (!initDrm()) {
				return null;
			}
		}
		byte[] block = mSrcDataSource.readAt(offset + mHeadOffset, size);
		if (block == null) {
			mError = mSrcDataSource.getReadAtError();
			return null;
		}

		// decryption works on 16-byte blocks, so align the start offset
		int headSize = ((int) offset) % 16;
		// Example: offset 35 gives headSize 3, so the block is placed at index 3 of a larger
		// buffer and decrypted from stream position 32, and the bytes from index 3 onward are
		// copied back, leaving the caller's block its original length.
		if (headSize != 0) {
			int readSize = block.length + headSize;
			byte[] newBlock = new byte[readSize];
			System.arraycopy(block, 0, newBlock, headSize, block.length);
			int readed = mDrm.readStream(newBlock, newBlock.length, newBlock, newBlock.length, (int) offset - headSize);
			if (readed < 0) {
				mError = new AacError(EnumError.DATA_BAD);
				return null;
			}
			System.arraycopy(newBlock, headSize, block, 0, block.length);
		} else {
			int readed = mDrm.readStream(block, block.length, block, block.length, (int) offset);
			if (readed < 0) {
				mError = new AacError(EnumError.DATA_BAD);
				return null;
			}
			mError = null;
		}

		return block;
	}

	@Override
	public AacError getReadAtError() {
		return mError;
	}

	private boolean initDrm() {
		int readSize = DRM_PER_SIZE;
		while (true) {
			byte[] header = mSrcDataSource.readAt(0, readSize);
			if (header == null) {
				mError = mSrcDataSource.getReadAtError();
				return false;
			}
			int headerSize = aac.getHeaderLength(header, header.length);
			if (headerSize > 0) {
				mDrm = new aac();
				int result = mDrm.initStream(header, headerSize, mToken, mToken.length);
				if (result < 0) {
					// Only the listed codes keep the native error detail; any other init failure
					// is reported as DATA_BAD.
					ZLError error = mDrm.getOpenError();
					if (error.code == 0x195 ||
						error.code == 0x195 ||
						error.code == 0x1a1 ||
						error.code == 0x1a2 ||
						error.code == 0x196 ||
						error.code == 0x197
						) {
						mError = new AacError(error);
					} else {
						mError = new AacError(EnumError.DATA_BAD);
					}
					mDrmFail = true;
					return false;
				}
				mHeadOffset = headerSize;
				return true;
			} else {
				// The source returned fewer bytes than asked, so the data ran out before a full
				// header was found.
				if (header.length < readSize) {
					mError = new AacError(EnumError.DATA_BAD);
					mDrmFail = true;
					return false;
				}
				if (readSize > DRM_MAX_SIZE) {
					mError = new AacError(EnumError.DATA_BAD);
					mDrmFail = true;
					return false;
				}
				readSize += DRM_PER_SIZE;
			}
		}
	}

	/**
	 * Gives callers the wrapped source that still holds the encrypted bytes.
	 */
	public IAacDecodeDataSource getSrcDataSource() {
		return mSrcDataSource;
	}
}
