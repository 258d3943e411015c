// Stand-in for the SwiftPass pay SDK and the WeChat app (not to be had here): it answers as the WeChat app
// does, by starting the app's <package>.wxapi.WXPayEntryActivity with a pay response (type 5).
// Unpaid (errCode -2, cancelled) unless a test's own call sets errCode.
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_resp_errCode";
	public static int errCode = -2;

	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent();
		intent.setClassName(activity, activity.getPackageName() + ".wxapi.WXPayEntryActivity");
		intent.putExtra(EXTRA_TYPE, 5);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		activity.startActivity(intent);
	}
}
