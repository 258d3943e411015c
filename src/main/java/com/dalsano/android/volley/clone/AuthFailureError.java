/*
 * A VolleyError subtype for authorization failures, carrying only a message.
 */
package com.dalsano.android.volley.clone;

public class AuthFailureError extends VolleyError {

	public AuthFailureError(String message) {
		super(message);
	}
}
