/*
 * Holds the raw body bytes of a successful HTTP response, with no status or headers.
 */
package com.dalsano.android.volley.clone;

public class NetworkResponse {

	public final byte[] data;

	public NetworkResponse(byte[] data) {
		this.data = data;
	}
}
