/*
 * Gives no cache entry for any response, which fits Response.success, since it does not keep one.
 */
package com.dalsano.android.volley.clone.toolbox;

import com.dalsano.android.volley.clone.NetworkResponse;

public class HttpHeaderParser {

	/** 无磁盘缓存: 没有缓存项 */
	public static Object parseCacheHeaders(NetworkResponse response) {
		return null;
	}
}
