/*
 * Volley string request that decodes each response body as UTF-8 and sends two form parameters: a
 * current time stamp and an info token. makeInfo builds the token by PBE-encrypting the time and
 * the device MAC address with a fresh salt, then joining the Base64 salt and ciphertext with '#'.
 * getParams calls it on each request for parameters, so each call yields a new salt.
 */
package com.dalsano.android.volley.clone;

import android.content.Context;

import com.dalsano.android.volley.clone.toolbox.HttpHeaderParser;
import com.dalsano.android.volley.clone.toolbox.StringRequest;
import com.dalsano.common.utils.AndroidUtils;
import com.dalsano.common.utils.Coder;
import com.dalsano.common.utils.PBECoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Class: MyStringRequest
 * <p>
 * Description: StringRequest 处理参数 Map<String, String> param
 */
public class MyStringRequest extends StringRequest {

	/**
	 * Kept so makeInfo can read the MAC address.
	 */
	private Context mContext;

	public MyStringRequest(Context context, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mContext = context;
	}

	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		String parsed = null;
		try {
			// The charset is fixed to UTF-8 whatever the headers say; if decoding throws, parsed
			// stays null and success is still returned.
			parsed = new String(response.data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return Response.success(parsed,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Map<String, String> param = new HashMap<String, String>();
		// This time stamp and the one inside info come from separate clock reads, so they can
		// differ slightly.
		param.put("time", String.valueOf(System.currentTimeMillis()));
		param.put("info", makeInfo());
		return param;
	}

	/**
	 * Builds "base64(salt)#base64(PBE(time + mac))".
	 */
	private String makeInfo() {
		String info = null;
		try {
			byte[] salt = PBECoder.initSalt();
			String timeAndMac = System.currentTimeMillis()
					+ AndroidUtils.getMacAddress(mContext);
			String key = "PBE_PASSWORD_PLACEHOLDER";// 私钥
			String encryptInfo = PBECoder.encryptBASE64(PBECoder.encrypt(
					timeAndMac.getBytes(), key, salt));
			info = Coder.encryptBASE64(salt) + "#" + encryptInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when salt creation, the MAC lookup or encryption throws, since the exception is
		// only printed.
		return info;
	}
}
