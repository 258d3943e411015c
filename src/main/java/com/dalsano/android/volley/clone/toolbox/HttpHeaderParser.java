package com.dalsano.android.volley.clone.toolbox;

import com.dalsano.android.volley.clone.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

	/** 无磁盘缓存: 只交回响应头 */
	public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
		return response.headers;
	}
}
