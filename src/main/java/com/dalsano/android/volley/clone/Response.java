/*
 * Carries a parsed result from parseNetworkResponse to deliverResponse, and declares the listener
 * types that requests use.
 */
package com.dalsano.android.volley.clone;

public class Response<T> {

	public interface Listener<T> {
		public void onResponse(T response);
	}

	public interface ErrorListener {
		public void onErrorResponse(VolleyError error);
	}

	public final T result;

	/**
	 * Private, so success is the only way to build one.
	 */
	private Response(T result) {
		this.result = result;
	}

	/** 无磁盘缓存, cacheEntry 不保存 */
	public static <T> Response<T> success(T result, Object cacheEntry) {
		return new Response<T>(result);
	}
}
