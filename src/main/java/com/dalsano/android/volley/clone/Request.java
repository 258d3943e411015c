/*
 * Base of every request: holds the method code, URL and error listener, and turns getParams into a
 * form body. RequestQueue calls getMethod, getUrl and getBody on a pool thread, passes the fetched
 * bytes to parseNetworkResponse on that same thread, then calls deliverResponse or deliverError on
 * the main thread.
 */
package com.dalsano.android.volley.clone;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: method 0 = GET, 1 = POST (getParams 以表单提交)
 */
public abstract class Request<T> {

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * The default null means there is no body, so a POST then sends none.
	 */
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	/** getParams 编码为 application/x-www-form-urlencoded */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		// A null or empty map gives null, and performRequest then writes no body and no
		// Content-Type.
		if (params == null || params.isEmpty())
			return null;
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A separator goes before every pair but the first; e.g. {a=1, b="x y"} gives
				// a=1&b=x+y, in the map's own iteration order.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value leaves "key=" with nothing after it.
				if (entry.getValue() != null)
					body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this wrap only satisfies the
			// checked exception.
			throw new RuntimeException(e);
		}
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	/**
	 * Runs on the main thread when called by RequestQueue; a null listener drops the error.
	 */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null)
			mErrorListener.onErrorResponse(error);
	}
}
