// Stand-in for the WeChat SDK (its package is not served here): reads the response that the pay
// stand-in (com.switfpass.pay.activity.PayPlugin) puts in the intent and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.switfpass.pay.activity.PayPlugin;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(PayPlugin.EXTRA_TYPE))
					return false;
				final int type = intent.getIntExtra(PayPlugin.EXTRA_TYPE, 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(PayPlugin.EXTRA_ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
