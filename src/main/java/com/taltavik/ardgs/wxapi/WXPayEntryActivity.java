/*
 * WeChat payment callback screen: it registers with the WeChat API using the app id stored on
 * RMPayActivity and passes its launch intent to the SDK, which then calls onResp. onResp turns the
 * response into a code and message for RMPay's result listener, then closes RMPayActivity's stored
 * activity and itself. Without an app id it reports -1008 and closes at once.
 */
package com.taltavik.ardgs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalsano.pay.RMPay;
import com.dalsano.pay.RMPayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!TextUtils.isEmpty(RMPayActivity.appId)) {
			api = WXAPIFactory.createWXAPI(this, RMPayActivity.appId);
			api.handleIntent(getIntent(), this);
		} else {
			RMPay.getInstance().mEvent.on_Result(-1008, "获取令牌异常2");
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The newer intent is only stored here and is not passed to handleIntent.
		setIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// With no listener to notify, the screens close without reporting a result.
		if (RMPay.getInstance().mEvent == null
				&& RMPayActivity.activity != null) {
			RMPayActivity.activity.finish();
			finish();
			return;
		}
		if (RMPay.getInstance().mEvent == null
				&& RMPayActivity.activity == null) {
			finish();
			return;
		}

		// 5: pay-by-WeChat command type
		if (resp.getType() == 5) {
			try {
				// Error code 0 reports 0, -2 reports -2, and any other code reports -1009.
				if (resp.errCode == 0) {
					RMPay.getInstance().mEvent.on_Result(0, "支付成功");
					RMPayActivity.activity.finish();
					finish();
				} else if (resp.errCode == -2) {
					RMPay.getInstance().mEvent.on_Result(-2, "支付取消");
					RMPayActivity.activity.finish();
					finish();
				} else {
					RMPay.getInstance().mEvent.on_Result(-1009, "支付失败");
					RMPayActivity.activity.finish();
					finish();
				}
			} catch (Exception e) {
				RMPay.getInstance().mEvent.on_Result(-1010, "接收微信支付结果异常");
				RMPayActivity.activity.finish();
				finish();
			}
		} else {
			RMPay.getInstance().mEvent.on_Result(-1009, "支付失败");
			RMPayActivity.activity.finish();
			finish();
		}
	}
}
