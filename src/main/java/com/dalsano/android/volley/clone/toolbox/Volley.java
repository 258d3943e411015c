/*
 * Builds a new RequestQueue on every call, each with its own thread pool.
 */
package com.dalsano.android.volley.clone.toolbox;

import android.content.Context;

import com.dalsano.android.volley.clone.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}
