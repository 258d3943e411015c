/*
 * Static helpers that show a toast through the context held by the RMPay singleton, with a long
 * duration by default; the resource-id overloads resolve the string and hand it to the string
 * overload, which posts the toast to the main thread.
 */
package com.dalsano.common.view;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalsano.common.utils.AndroidUtils;
import com.dalsano.pay.RMPay;

public class RMToast {

	public static void showToast(int resId) {
		showToast(resId, Toast.LENGTH_LONG);
	}

	public static void showToast(String content) {
		showToast(content, Toast.LENGTH_LONG);
	}

	public static void showToast(int resId, int duration) {
		try {
			if (RMPay.getInstance().mContext == null)
				return;
			String content = RMPay.getInstance().mContext.getString(resId);
			showToast(content, duration);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void showToast(final String content, final int duration) {
		// Does nothing while RMPay has no context, or when the text is null or empty.
		if (RMPay.getInstance().mContext == null)
			return;
		if (TextUtils.isEmpty(content))
			return;

		AndroidUtils.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RMPay.getInstance().mContext, content, duration)
						.show();
			}
		});
	}
}
