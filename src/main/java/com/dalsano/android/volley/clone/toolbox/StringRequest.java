/*
 * A request with a String result whose subclasses decode the bytes in parseNetworkResponse. It
 * passes that result to a Response.Listener on the main thread.
 */
package com.dalsano.android.volley.clone.toolbox;

import com.dalsano.android.volley.clone.Request;
import com.dalsano.android.volley.clone.Response;

/** parseNetworkResponse 由子类实现 */
public abstract class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected void deliverResponse(String response) {
		// A null listener drops successful results, while errors still go through the base class.
		if (mListener != null)
			mListener.onResponse(response);
	}
}
