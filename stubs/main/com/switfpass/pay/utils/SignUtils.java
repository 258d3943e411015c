// Stand-in for the SwiftPass pay SDK (not served by any registry here): the string that a pay sign is made of.
package com.switfpass.pay.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

	/** keys sorted, k=v joined by &, values URL-encoded when encoding is asked */
	public static void buildPayParams(StringBuilder sb, Map<String, String> payParams, boolean encoding) {
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(payParams).entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(entry.getKey()).append('=');
			try {
				sb.append(encoding ? URLEncoder.encode(entry.getValue(), "UTF-8") : entry.getValue());
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
