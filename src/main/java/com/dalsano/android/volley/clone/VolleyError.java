/*
 * A checked error that RequestQueue hands to deliverError, built from a message or from a wrapped
 * cause.
 */
package com.dalsano.android.volley.clone;

public class VolleyError extends Exception {

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
