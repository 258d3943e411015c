/*
 * Starts the payment plugin for the token that RMPay received: it reads the payParam JSON extra,
 * requires token_id and app_id, and passes them to PayPlugin.unifiedAppPay as an app-pay request.
 * Missing or malformed data is reported through the RMPay singleton's mEvent, and the activity
 * finishes. The activity closes itself on its second onResume, when the user comes back from the
 * payment screen.
 */
package com.dalsano.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import org.json.JSONObject;

public class RMPayActivity extends Activity{
	
	/**
	 * Static copy of app_id from the most recent payment.
	 */
	public static String appId;
	/**
	 * Static reference to the latest instance, set in onCreate.
	 */
	public static Activity activity;
	private boolean secondResume;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Intent intent = getIntent();
		try {
			if(intent != null) {
				String payParam = intent.getStringExtra("payParam");
				if(!TextUtils.isEmpty(payParam)) {
					JSONObject payParamJson = new JSONObject(payParam);
					// getString throws when a key is missing; that is caught below and reported as
					// -1009.
					String tokenId = payParamJson.getString("token_id");
					String wxAppId = payParamJson.getString("app_id");
					if(TextUtils.isEmpty(tokenId)||TextUtils.isEmpty(wxAppId)) {
						RMPay.getInstance().mEvent.on_Result(-1008, "获取令牌异常2");
						finish();
						return;
					}
					//微信支付 
					RequestMsg msg = new RequestMsg();
					msg.setTokenId(tokenId);
					msg.setTradeType(MainApplication.WX_APP_TYPE);
					appId = wxAppId;
					msg.setAppId(wxAppId);
					PayPlugin.unifiedAppPay(this, msg);
				} else {
					RMPay.getInstance().mEvent.on_Result(-1008, "获取令牌异常2");
					finish();
				}
			} else {
				RMPay.getInstance().mEvent.on_Result(-1009, "支付失败1");
				finish();
			}
		} catch (Exception e) {
			RMPay.getInstance().mEvent.on_Result(-1009, "支付失败2");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume follows onCreate, so only a later resume, after the plugin returns,
		// closes the activity.
		if(secondResume) {
			finish();
		}
		secondResume = true;
	}

	@Override
	public void finish() {
		super.finish();
		// Zero animation ids remove the closing transition.
		overridePendingTransition(0, 0);
	}
	

}
