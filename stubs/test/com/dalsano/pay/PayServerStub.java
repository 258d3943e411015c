// Stand-in for the SDK's pay server (not to be had here): a small working replacement on 127.0.0.1, on a free
// port, serving the paths that RMPay calls whatever host a request names (requests come through the proxy).
package com.dalsano.pay;

import com.dalsano.common.utils.PBECoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.switfpass.pay.utils.MD5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayServerStub {

	private static final int TIME_OUT_MINUTES = 30;
	/** orders by orderId: the gateway's parameters, orderId, token_id, and the reported payResult */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	/** the parameters of each clientSync report */
	public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
	public volatile int ipLookups;
	/** set: every answer but clientSync's is "busy" (no JSON, no [ip], no server list) */
	public volatile boolean garbled;
	private final HttpServer server;
	private final String appId, partnerId, key, wxAppId, pbePassword;

	public PayServerStub(String appId, String partnerId, String key, String wxAppId, String pbePassword) throws IOException {
		this.appId = appId;
		this.partnerId = partnerId;
		this.key = key;
		this.wxAppId = wxAppId;
		this.pbePassword = pbePassword;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String answer;
		int status = 200;
		if (path.equals("/thirdPay/pay/gateway")) {
			answer = gateway(query).toString();
		} else if (path.equals("/DataSync/pt/clientSync")) {
			reports.add(query);
			Map<String, String> order = orders.get(String.valueOf(query.get("orderId")));
			if (order != null)
				order.put("payResult", query.get("payResult"));
			answer = "ok";
		} else if (path.equals("/ip2city.asp")) {
			answer = "IP: [" + exchange.getRemoteAddress().getAddress().getHostAddress() + "]";
		} else if (path.equals("/thirdPay/push.jsp")) {
			answer = push(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		} else {
			answer = "not found";
			status = 404;
		}
		if (garbled && !path.equals("/DataSync/pt/clientSync"))
			answer = "busy";
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		if (path.equals("/ip2city.asp"))
			ipLookups++;
	}

	private JSONObject gateway(Map<String, String> q) {
		try {
			for (String name : new String[] {"appId", "partnerId", "channelOrderId", "totalFee", "body", "timeStamp", "sign", "notifyUrl"}) {
				if (q.get(name) == null || q.get(name).isEmpty())
					return new JSONObject().put("return_code", -3001).put("return_msg", "missing " + name);
			}
			String sign = MD5.md5s("appId=" + q.get("appId") + "&timeStamp=" + q.get("timeStamp")
					+ "&totalFee=" + q.get("totalFee") + "&key=" + key).toUpperCase();
			if (!appId.equals(q.get("appId")) || !partnerId.equals(q.get("partnerId")) || !sign.equals(q.get("sign")))
				return new JSONObject().put("return_code", -3002).put("return_msg", "sign error");
			String orderId = UUID.randomUUID().toString().replace("-", "");
			String tokenId = UUID.randomUUID().toString();
			q.put("orderId", orderId);
			q.put("token_id", tokenId);
			orders.put(orderId, q);
			return new JSONObject().put("return_code", 0).put("orderId", orderId)
					.put("payParam", new JSONObject().put("token_id", tokenId).put("app_id", wxAppId));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** info = base64(salt)#base64(PBE(time + mac)); answers hex(salt)&base64(PBE(server list)), or nothing */
	private String push(Map<String, String> form) {
		try {
			String[] info = form.get("info").split("#");
			String plain = new String(PBECoder.decrypt(PBECoder.decryptBASE64(info[1]), pbePassword,
					PBECoder.decryptBASE64(info[0])), StandardCharsets.UTF_8);
			if (!plain.matches("\\d{13}.*") || form.get("time") == null)
				return "";
			byte[] salt = PBECoder.initSalt();
			StringBuilder hex = new StringBuilder();
			for (byte b : salt)
				hex.append(String.format("%02x", b & 0xff));
			String json = new JSONObject().put("timeOut", TIME_OUT_MINUTES)
					.put("dns", new JSONArray().put("http://127.0.0.1:" + port())).toString();
			return hex + "&" + PBECoder.encryptBASE64(PBECoder.encrypt(json.getBytes(StandardCharsets.UTF_8), pbePassword, salt));
		} catch (Exception e) {
			return "";
		}
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> map = new ConcurrentHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
