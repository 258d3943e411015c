/*
 * Reads the device ID and subscriber ID from TelephonyManager, returning null whenever the call
 * throws.
 */
package com.dalsano.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephoneUtil {

	/** 设备拒绝时返回 null */
	public static String getIMEI(Context context) {
		try {
			return getManager(context).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 设备拒绝时返回 null */
	public static String getIMSI(Context context) {
		try {
			return getManager(context).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Looked up anew on each call; a null service makes the caller throw, which then gives null.
	 */
	private static TelephonyManager getManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
