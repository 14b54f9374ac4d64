package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * Holds an image request's bitmap, cache keys and listener.
 */
public class ImageContainer {

	/**
	 * Stays null until the image has loaded. The field is public and can be replaced later.
	 */
	public Bitmap mBitmap;
	/**
	 * Set when the bitmap came from the memory or disk cache rather than the network.
	 */
	public boolean isCache;
	private final String requestUrl;
	public final ImageListener mListener;
	public final String mCacheKey;
	/**
	 * Kept apart from mCacheKey. Only mCacheKey has a getter here, exposed as the disk file path.
	 */
	protected final String mTaskCacheKey;

	/**
	 * Constructs an ImageContainer object.
	 * 
	 * @param bitmap
	 *            The final bitmap (if it exists).
	 * @param requestUrl
	 *            The requested URL for this container.
	 * @param cacheKey
	 *            The cache key that identifies the requested URL for this
	 *            container.
	 */
	public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey,
			String taskCacheKey, ImageListener listener) {
		mBitmap = bitmap;
		this.requestUrl = requestUrl;
		mListener = listener;
		mCacheKey = cacheKey;
		mTaskCacheKey = taskCacheKey;
	}

	/**
	 * Cancels the image request if a listener is attached.
	 */
	public void cancelRequest() {
		// A container with no listener never goes to VolleyLoader, so cancelling it does nothing.
		if (mListener != null) {
			VolleyLoader.getInstance().cancelImage(this);
		}
	}

	/**
	 * Returns the bitmap associated with the request URL if it has been
	 * loaded, null otherwise.
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * Returns the cache key, which serves as the disk file path.
	 */
	public String getDiskFilePath() {
		return mCacheKey;
	}
	
	/**
	 * Returns the requested URL for this container.
	 */
	public String getRequestUrl() {
		return requestUrl;
	}

}
