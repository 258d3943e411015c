/*
 * Wraps Android Base64: encoding gives a single line with no breaks, and decoding uses the default
 * flags.
 */
package com.dalsano.common.utils;

import android.util.Base64;

public class Coder {

	public static String encryptBASE64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decryptBASE64(String data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
