package com.torbedor.iReader.cache.base;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {
	/**
	 * On an error response, result and cacheEntry are both null.
	 */
	public final T result;
	public final Cache.CacheEntry cacheEntry;
	/** Callback interface for delivering parsed responses. */
	public interface Listener<T> {
		/** Called when a response is received. */
		public void onResponse(T response);
	}

	/** Callback interface for delivering error responses. */
	public interface ErrorListener {
		/** Called when an error has occurred. */
		public void onErrorResponse(ErrorVolley error);
	}

	/** Returns a successful response containing the parsed result. */
	public static <T> Response<T> success(T result, Cache.CacheEntry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	/**
	 * Returns a failed response containing the given error.
	 */
	public static <T> Response<T> error(ErrorVolley error) {
		return new Response<T>(error);
	}

	/** Parsed error for this response, or null in the case of success. */
	public final ErrorVolley error;

	/** Returns whether this response is considered successful. */
	public boolean isSuccess() {
		// Success depends only on error being null, so a success with a null result still counts
		// as successful.
		return error == null;
	}

	private Response(T result, Cache.CacheEntry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	/**
	 * An error response never carries a result or a cache entry.
	 */
	private Response(ErrorVolley error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}

	/**
	 *  是否为中间数据
	 */
      public boolean intermediate = false;
}
