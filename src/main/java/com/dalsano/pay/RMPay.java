/*
 * Singleton payment client: init stores the credentials, builds a list of candidate servers and
 * starts a background lookup of the client's public IP, and pay checks the order and sends a
 * signed gateway request that, on success, opens RMPayActivity with the returned payParam. When a
 * gateway request fails, the code steps through hostList using position; once the list runs out,
 * it fetches an encrypted server list one time, appends those hosts and carries on. Each result
 * passed through the wrapped mEvent is also reported to the sync endpoint. init must run before
 * pay, and host, position, orderId and ip persist across payments.
 */
package com.dalsano.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalsano.android.volley.clone.MyStringRequest;
import com.dalsano.android.volley.clone.RequestQueue;
import com.dalsano.android.volley.clone.Response;
import com.dalsano.android.volley.clone.VolleyError;
import com.dalsano.android.volley.clone.toolbox.Volley;
import com.dalsano.common.utils.ACache;
import com.dalsano.common.utils.AndroidUtils;
import com.dalsano.common.utils.PBECoder;
import com.dalsano.common.utils.TelephoneUtil;
import com.switfpass.pay.utils.MD5;
import com.switfpass.pay.utils.SignUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RMPay {
	/**
	 * Creates the instance on first use; synchronized so that concurrent first calls share one
	 * object.
	 */
	public static synchronized RMPay getInstance() {
		if(sInstance == null) {
			sInstance = new RMPay();
		}
		return sInstance;
	}
	private ACache mCache;
	private static RMPay sInstance;
	private RMPay(){}
	/**
	 * Context passed to init, used for the request queue and for every request built here.
	 */
	public  Context mContext;
	private Activity mActivity;
	private String mAppId;
	private String mPartnerId;
	private String mKey;
	/**
	 * Chooses the amount rule in getTokenId; while false, amounts must be whole multiples of 10.
	 */
	private boolean forward = false;
	private RequestQueue mVolleyQueue;
	private String host; // 服务器地址
	private String ip; //当前用户ip
	/**
	 * Set from every gateway response and later read by reportPayResult.
	 */
	private String orderId;//接口返回的订单号
	private String apiVersion="1.0"; 
	public static String RMSDKVersion = "1.3.2.4";
	private List<String> hostList;   //IP 
	/**
	 * Index in hostList of the host being tried; only onError advances it, and nothing here resets
	 * it.
	 */
	private  int  position=0;
	private static final String TAG = "RMPayTAG";
	/**
	 * Each hostList entry gets one port drawn at random from this array when the list is first
	 * built.
	 */
	private String []  portArr=new String[]{"80","58700","58800","58900"}; //端口 
	private String payType="1000";
	/**
	 * Holds the per-payment wrapper created in pay; RMPayActivity also calls it through the
	 * singleton.
	 */
	public RMEvent mEvent;
	/**
	 * 开放接口，应用启动时调用
	 * */
	public void init(Context context ,String appId,String partnerId,String key) {
		mContext = context;
		mVolleyQueue = Volley.newRequestQueue(context);
		mCache = ACache.get(context);
		mAppId = appId;
		mPartnerId= partnerId;
		mKey = key;
		getHost();
		getNetIp();
	}
	
	/**
	 * With min 0 this is nextInt(max) % (max+1), which stays in 0..max-1; for example, max 4 gives
	 * 0..3, so callers pass a list size as max to get a valid index.
	 */
	private int getRandomNum(int min, int max) {
		Random random = new Random();
		return  random.nextInt(max)%(max-min+1) + min;
	}
	
	/**
	 * Builds the try order: fixed hosts first, then any cached server-list entries, then the
	 * cached working host inserted at position so it is tried first. Without a cached host, host
	 * is hostList.get(position).
	 */
	private void getHost() {
		if (null == hostList) {
			hostList = new ArrayList<String>();
			hostList.add("http://gateway.example:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.1:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.2:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.3:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.4:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.3:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.5:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.6:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.7:" + portArr[getRandomNum(0, portArr.length)]);
			hostList.add("http://203.0.113.8:" + portArr[getRandomNum(0, portArr.length)]);
		}
		// A non-null value here also means the server list is already merged, so onError ends with
		// -1000 instead of fetching the list again.
		dnsJsonObj = mCache.getAsJSONObject("dnsJsonObj");
		if( dnsJsonObj != null){
			try {
				JSONArray jsonArr = dnsJsonObj.getJSONArray("dns");
				for (int i = 0; i < jsonArr.length(); i++) {
					hostList.add(jsonArr.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		host = mCache.getAsString("defaultHost");
		if (host != null) {
			// The cached host may also appear later in the list, which only costs one extra
			// attempt during failover.
			hostList.add(position, host); // 缓存的正常host排在最前
		}
		if (host == null && hostList.size() > 0) {
			host = hostList.get(position);
		}
	}
	
	/**
	 * 开放接口，充值执行方法
	 * @param channelOrderId 商户方订单号(最多32个字符)
	 * @param totalFee 金额
	 * @param body  道具名称
	 * @param detail  道具详情
	 * @param attach  附加数据
	 * @param notifyUrl 支付结果回调 商户方网址
	 * @param event 回调方法
	 * */
	public void pay(final Activity activity ,final String totalFee, final String body,final String detail,final String channelOrderId,final  String attach,final String notifyUrl,final RMEvent event) {
		this.mActivity = activity;
		mEvent = new RMEvent() {

			@Override
			public void on_Result(int code, String msg) {
				event.on_Result(code, msg);
				reportPayResult(code, msg ,channelOrderId);// 上报充值结果
				mEvent = null;
			}};
			
			
			if(TextUtils.isEmpty(mAppId)||TextUtils.isEmpty(mPartnerId)||TextUtils.isEmpty(mKey)) {
				// pay may be called off the main thread, and a Toast must be shown on it.
				AndroidUtils.runOnMainThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						Toast.makeText(activity, "初始化失败，请先初始化", Toast.LENGTH_SHORT).show();
					}
				});
				mEvent.on_Result(-1001, "支付初始化失败");
				return;
			}
		getTokenId(channelOrderId, payType,totalFee, body, detail, attach,notifyUrl); // 获取tokenId & orderId
	}
	
	/**
	 * Checks run in order, and each sends one callback and returns: order id of 1 to 32 characters
	 * (-1011), amount (-1005), body (-1012), notifyUrl (-1013) and host (-1014). After that it
	 * builds and queues the gateway request.
	 */
	private void getTokenId(String channelOrderId,String payType,final String totalFee,String body ,String detail,String attach,String notifyUrl) {
		// Starts a new lookup but does not wait for it, so this request may still carry an empty
		// ip.
		if(TextUtils.isEmpty(ip)) {
			getNetIp();
		}
		if(TextUtils.isEmpty(channelOrderId) || channelOrderId.length() > 32) {
			mEvent.on_Result(-1011, "订单不合法");
			return;
		}
		try {
			if(forward){
				if(TextUtils.isEmpty(totalFee) || Integer.valueOf(totalFee)<1) { 
					mEvent.on_Result(-1005, "金额非法");
					return;
				}
			}else{
				// Under this rule "30" passes, while "5" and "25" fail. A non-integer such as
				// "10.5" throws and is caught below with the same -1005 code.
				if(TextUtils.isEmpty(totalFee)||Integer.valueOf(totalFee) < 10 || Integer.valueOf(totalFee)%10 != 0) {
					mEvent.on_Result(-1005, "金额非法,请输入10的倍数金额");
					return;
				}
			}
		} catch (NumberFormatException e) { // 金额不是整数
			mEvent.on_Result(-1005, "金额非法");
			return;
		}
		if(TextUtils.isEmpty(body)|| body.length()<1) {
			mEvent.on_Result(-1012, "道具名非法");
			return;
		}
		
		if(TextUtils.isEmpty(notifyUrl) || notifyUrl.length() < 1) {
			mEvent.on_Result(-1013, "支付回调url非法");
			return;
		}
		
		if(TextUtils.isEmpty(host)) {
			mEvent.on_Result(-1014, "域名地址为空");
			return;
		}
		Uri.Builder uriBuilder = Uri.parse(String.format("%s/%s", host,"thirdPay/pay/gateway")).buildUpon();
		uriBuilder.appendQueryParameter("appId", mAppId);
		uriBuilder.appendQueryParameter("partnerId", mPartnerId);
		uriBuilder.appendQueryParameter("channelOrderId", channelOrderId);
		uriBuilder.appendQueryParameter("platform", "1");
		uriBuilder.appendQueryParameter("totalFee", totalFee);
		uriBuilder.appendQueryParameter("body", body);
		uriBuilder.appendQueryParameter("sdkVersion", RMSDKVersion); //sdk版本
		if(!TextUtils.isEmpty(attach)) {
			uriBuilder.appendQueryParameter("attach", attach);
		}
		if(!TextUtils.isEmpty(detail)) {
			uriBuilder.appendQueryParameter("detail", detail);
		}

		uriBuilder.appendQueryParameter("clientIp", ip);
		// If any call in this block throws, the remaining fields here, including apiVersion, are
		// skipped and the request is still sent.
		try {
			uriBuilder.appendQueryParameter("deviceName",Build.MODEL);
			uriBuilder.appendQueryParameter("deviceCode",TelephoneUtil.getIMEI(mActivity));// 设备码
			uriBuilder.appendQueryParameter("imei",TelephoneUtil.getIMEI(mActivity));
			uriBuilder.appendQueryParameter("imsi",TelephoneUtil.getIMSI(mActivity));
			uriBuilder.appendQueryParameter("iccid",AndroidUtils.getIccid(mActivity));
			uriBuilder.appendQueryParameter("macAddress",AndroidUtils.getMacAddress(mActivity));

			uriBuilder.appendQueryParameter("apiVersion", apiVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		uriBuilder.appendQueryParameter("version", "2.0");
		uriBuilder.appendQueryParameter("payType", payType);
		String timeStamp = String.valueOf(System.currentTimeMillis());
		uriBuilder.appendQueryParameter("timeStamp", timeStamp);
		// Only appId, totalFee and timeStamp feed the signature, so the server must rebuild it
		// from those three values and the key.
		Map<String, String> param = new HashMap<String, String>();
		param.put("appId", mAppId);
		param.put("totalFee", totalFee);
		param.put("timeStamp", timeStamp);
		
		String sign = createSign(mKey, param);
		uriBuilder.appendQueryParameter("sign", sign);
		uriBuilder.appendQueryParameter("notifyUrl", notifyUrl);
		// The request keeps this builder so that onError can resend the same query, signature
		// included, to another host.
		MyStringRequest stringRequest = getStringRequest(uriBuilder);
		mVolleyQueue.add(stringRequest);
	}
	
	/**
	 * A reply with return_code 0 and a payParam opens RMPayActivity and remembers the working
	 * host. A non-zero code passes the server's code and message to mEvent. An empty body,
	 * malformed JSON or a network error moves on to the next host through onError.
	 */
	private MyStringRequest getStringRequest(final Uri.Builder builder) {
		Log.v(TAG, builder.toString());
		MyStringRequest stringRequest = new MyStringRequest(mContext, 0,
				builder.toString(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)) {
					JSONObject object = null;
					try {
						 object = new JSONObject(response);
						 // Read before return_code is checked, so failure reports also carry any
						 // orderId the server sent.
						 orderId = object.optString("orderId");
						 int return_code = object.optInt("return_code", -1);
						 String return_msg = object.optString("return_msg");
						if(return_code == 0) { //返回ok
							// A missing payParam throws JSONException, which is caught below and
							// handled like a network failure, so the next host is tried.
							JSONObject payParam = object.getJSONObject("payParam");
							if(!TextUtils.isEmpty(payParam.toString())) {
								try {
									Intent intent = new Intent();
									intent.setClass(mActivity, RMPayActivity.class);
									intent.putExtra("payParam", payParam.toString());
									mActivity.startActivity(intent);
									
									// Saved only after the activity launch succeeds; the next
									// getHost puts this host first.
									mCache.put("defaultHost", hostList.get(position));// 存正常host
									host = hostList.get(position);//用于在不成功的时候，知道是那个正常那个不正常的Host ，重新取值
								} catch (Exception e) {
									mEvent.on_Result(-1014, "上下文非法");
								}
							} else {
								mEvent.on_Result(-1008, "获取令牌异常1");
							}
						} else {//getTokenId - 成功错误内容提示
							if(!TextUtils.isEmpty(return_msg)) {
								mEvent.on_Result(return_code, return_msg);
							} else { // getTokenId - 成功错误内容没有内容提示 
								mEvent.on_Result(return_code, "支付失败1");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onError(builder);
					}
				} else {
					onError(builder);
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onError(builder);
			}
		});
		return stringRequest;
	}
	
	/**
	 * Moves position to the next host, rewrites only the scheme and authority of the same builder
	 * and resends it. For example, with 10 hosts and position 9, the else branch runs: it fetches
	 * the server list if none has been loaded, and otherwise reports -1000.
	 */
	private void onError(final Uri.Builder builder) {
			if(hostList.size()-1 > position) {
				 position++;
				host = hostList.get(position);
				String[] hostArr = host.split("://");
				if(hostArr.length < 2) {
					Toast.makeText(mContext, "host.split(://) error", Toast.LENGTH_LONG).show();
					return;
				}
				builder.scheme(hostArr[0]);
				builder.encodedAuthority(hostArr[1]);
				mVolleyQueue.add(getStringRequest(builder));
			} else {
				if(null == dnsJsonObj) {
					mVolleyQueue.add(getStringRequestDns(builder));
				} else {
					mEvent.on_Result(-1000, "服务器请求失败");
				}
			}
	}
	/**
	 * Decrypted server-list config; it also acts as a flag that the list has been merged.
	 */
	JSONObject dnsJsonObj ; // 用于存放JSON数据
	/**
	 * Read from the config and multiplied by 60 to give the cache lifetime in decodeDns.
	 */
	int timeOut;
	private List<String> dnsList;   //域名 
	private String defaultDns;
	
	/**
	 * Retry budget for server-list fetches, shared by all payments and never reset here: one first
	 * attempt plus at most 3 retries over the instance's lifetime.
	 */
	private int trytimes = 3;
	/**
	 * Uses the cached defaultDns, or a random entry if none is cached, and sends device details
	 * with method code 1. On success it merges the decoded hosts and calls onError again with the
	 * original gateway builder.
	 */
	private MyStringRequest getStringRequestDns(final Uri.Builder finalBuilder) {
		if(null == dnsList) {
			dnsList = new ArrayList<String>();
			dnsList.add("push.example:33333");
			dnsList.add("renew.example:33333");
			dnsList.add("203.0.113.1:33333");
			dnsList.add("203.0.113.2:33333");
			dnsList.add("203.0.113.3:33333"); 
			dnsList.add("203.0.113.4:33333"); 
			dnsList.add("203.0.113.5:33333"); 
			dnsList.add("203.0.113.6:33333"); 
			dnsList.add("203.0.113.7:33333"); 
			dnsList.add("203.0.113.8:33333"); 
		}
		defaultDns = mCache.getAsString("defaultDns");
		if(null == defaultDns) {
			defaultDns = dnsList.get(getRandomNum(0,dnsList.size()));
		}
		String url = String.format("http://%s/%s", defaultDns,"thirdPay/push.jsp");
		Uri.Builder builder = Uri.parse(url).buildUpon();

		builder.appendQueryParameter("platform", "1");
		builder.appendQueryParameter("sdkVersion", RMSDKVersion);
		builder.appendQueryParameter("apiVersion", apiVersion);
		builder.appendQueryParameter("deviceName", Build.MODEL);
		builder.appendQueryParameter("deviceCode", Build.VERSION.RELEASE);
		builder.appendQueryParameter("imei", TelephoneUtil.getIMEI(mActivity));
		builder.appendQueryParameter("imsi", TelephoneUtil.getIMSI(mActivity));
		builder.appendQueryParameter("iccid", AndroidUtils.getIccid(mActivity));
		builder.appendQueryParameter("timeStamp", String.valueOf(System.currentTimeMillis()));
		builder.appendQueryParameter("mac", AndroidUtils.getMacAddress(mActivity));

		MyStringRequest stringRequest = new MyStringRequest(mContext, 1,
				builder.toString(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(!TextUtils.isEmpty(response)) {
					// defaultDns is cached only after a successful decode; decodeDns has already
					// reported any failure.
					if (decodeDns(response)) {
						mCache.put("defaultDns", defaultDns);
						// position is unchanged, so the next host tried is the first newly
						// appended entry. dnsJsonObj is now set, so if these hosts fail too, the
						// result is -1000.
						onError(finalBuilder); // 用新取到的服务器列表重试
					}
				} else {
					mEvent.on_Result(-1015, "域名请求数据为空！");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
					onErrorDns(finalBuilder);
			}
		});
		return stringRequest;
	}
	
	// 域名服务器请求失败时，随机换一个域名重试
	private void onErrorDns(final Uri.Builder builder) {
		if(trytimes > 0) {
			defaultDns = dnsList.get(getRandomNum(0, dnsList.size()));
			builder.encodedAuthority(defaultDns);
			mVolleyQueue.add(getStringRequestDns(builder));
			trytimes--;
		} else {
			mEvent.on_Result(-1000, "服务器请求失败【 配置服务器地址信息】");
		}
	}
	
	/**
	 * Expects "hexSalt&base64Payload": the salt is turned from hex into bytes, the payload is
	 * Base64-decoded, then PBE-decrypted into JSON with timeOut and a dns array. A reply without
	 * '&' throws on dataArr[1] and ends as -1015 with false.
	 */
	private boolean decodeDns(String dns) {
		try {
			dns = dns.trim();
			String []  dataArr = dns.split("&");
			
			String salt = dataArr[0];
			String dnsData = dataArr[1];
			Log.v(TAG, "salt:" + salt + ",dnsData:" + dnsData);
			byte[] saltByte = PBECoder.hex2Byte(salt);  //16进制盐值转字节
			byte[] decodeByte = PBECoder.decryptBASE64(dnsData); //Base64解码 域名servers列表数据
			String jsonDns = new String(PBECoder.decrypt(decodeByte, "PBE_PASSWORD_PLACEHOLDER", saltByte)); //解密
			dnsJsonObj  = new JSONObject(jsonDns); 
			timeOut= dnsJsonObj.getInt("timeOut"); //服务器列表数据请求过期时间
			JSONArray jsonArr = dnsJsonObj.getJSONArray("dns");
			// Appended after the existing entries, so failover continues from the current position
			// into them.
			for (int i = 0; i < jsonArr.length(); i++) {
				hostList.add(jsonArr.getString(i));
			}
			mCache.put("dnsJsonObj", dnsJsonObj, timeOut * 60 );
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			mEvent.on_Result(-1015, "JSON数据解析异常！");
			return false;
		}
	}

	
	/**
	 * SignUtils.buildPayParams writes the map into buf, then "&key=" and the key are appended, and
	 * the upper-cased MD5 digest of that string is the signature. The capacity (3+1)*10 = 40 is
	 * only a size hint.
	 */
	private String createSign(String signKey,Map<String,String> param){
	      StringBuilder buf =new StringBuilder((param.size() +1) * 10);
	      SignUtils.buildPayParams(buf,param,false);
	      buf.append("&key=").append(signKey);
	      String preStr = buf.toString();
	      String sign ="";
		try {
			sign = MD5.md5s(preStr).toUpperCase();
		} catch (Exception e) {
			 sign =MD5.md5s(preStr).toUpperCase();
		}
	      return  sign;
	  }

	
	/**
	 * Sends the report to the current host without waiting for the outcome: the reply is only
	 * logged and errors are ignored. After failover, host is the last one tried. orderId holds
	 * whatever the last gateway response set, or null if none has arrived.
	 */
	private void reportPayResult(int payCode , String payResultMsg ,String channelOrderId) {
		if (mVolleyQueue == null) {
			return; // 未初始化，无从上报
		}
		Uri.Builder builder = Uri.parse(String.format("%s/%s", host,"DataSync/pt/clientSync")).buildUpon();
		
		builder.appendQueryParameter("appId", mAppId);
		builder.appendQueryParameter("partnerId", mPartnerId);
		builder.appendQueryParameter("channelOrderId", channelOrderId);
		builder.appendQueryParameter("orderId", orderId);
		try {
			builder.appendQueryParameter("apiVersion", apiVersion);
			builder.appendQueryParameter("deviceName",Build.MODEL);
			builder.appendQueryParameter("deviceCode",Build.VERSION.RELEASE);
			builder.appendQueryParameter("imei",TelephoneUtil.getIMEI(mActivity));
			builder.appendQueryParameter("imsi",TelephoneUtil.getIMSI(mActivity));
			builder.appendQueryParameter("mac", AndroidUtils.getMacAddress(mActivity)); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder.appendQueryParameter("payType", payType);
		builder.appendQueryParameter("platform", "1");
		// This pattern gives a 14-digit local timestamp.
		SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date(System.currentTimeMillis()));
		builder.appendQueryParameter("clientTime", date);
		builder.appendQueryParameter("payResult", String.valueOf(payCode));
		builder.appendQueryParameter("payResultMsg", payResultMsg);
		
		
		MyStringRequest stringRequest = new MyStringRequest(mContext, 0,
				builder.toString(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.v(TAG, response + " ");
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		mVolleyQueue.add(stringRequest);
	}

	/**
	 * On a background thread, reads the page line by line and takes the text between the first '['
	 * and the next ']' as ip; for example, "...[x]..." gives "x". A non-200 reply, an I/O error or
	 * missing brackets leave ip unchanged.
	 */
	private void getNetIp() {
		new Thread(new Runnable() {
			public void run() {
				String line = null;
				InputStream inStream = null;
				try {
					URL infoUrl = new URL("http://city.ip138.com/ip2city.asp");
					HttpURLConnection httpConnection = (HttpURLConnection) infoUrl.openConnection();
					int responseCode = httpConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						inStream = httpConnection.getInputStream();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(inStream, "utf-8"));
						StringBuilder strber = new StringBuilder();
						while ((line = reader.readLine()) != null)
							strber.append(line + "\n");
						inStream.close();
						// 从反馈的结果中提取出IP地址
						int start = strber.indexOf("[");
						int end = strber.indexOf("]", start + 1);
						if (start >= 0 && end > start) {
							ip = strber.substring(start + 1, end);
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	
}
