package com.dalsano.android.volley.clone.toolbox;

import com.dalsano.android.volley.clone.NetworkResponse;
import com.dalsano.android.volley.clone.Request;
import com.dalsano.android.volley.clone.Response;

import java.nio.charset.Charset;

public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(new String(response.data, Charset.forName("UTF-8")),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null)
			mListener.onResponse(response);
	}
}
