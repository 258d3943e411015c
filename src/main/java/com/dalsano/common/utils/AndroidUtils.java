/*
 * Reads device identifiers from system services, turning any exception, e.g. a missing permission,
 * into null. It also runs code on the main thread.
 */
package com.dalsano.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

public class AndroidUtils {

	/** 设备拒绝时返回 null */
	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// A null manager or connection info throws NullPointerException here, which also ends
			// as null.
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	/** 设备拒绝时返回 null */
	public static String getIccid(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getSimSerialNumber();
		} catch (Exception e) {
			return null;
		}
	}

	public static void runOnMainThread(Runnable runnable) {
		// On the main thread the runnable runs at once and synchronously; otherwise it is queued
		// and runs later.
		if (Looper.myLooper() == Looper.getMainLooper())
			runnable.run();
		else
			new Handler(Looper.getMainLooper()).post(runnable);
	}
}
