/*
 * Robolectric tests that drive RMPay against PayServerStub through an HTTP proxy. They check the
 * codes given to RMEvent, what the server recorded, and what ACache holds. Each test resets
 * RMPay's singleton and RMPayActivity's static fields, starts the server, points http.proxyHost at
 * it or at a dead port, and calls init. Work posted to the main looper runs only while idleUntil
 * idles it. WXPayEntryActivity is built from the intent that RMPayActivity starts, and
 * PayPlugin.errCode sets the result it carries.
 */
package com.dalsano.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalsano.common.utils.ACache;
import com.dalsano.common.view.RMToast;
import com.switfpass.pay.activity.PayPlugin;
import com.taltavik.ardgs.wxapi.WXPayEntryActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RMPayTest {

	static final String APP_ID = "app1", PARTNER_ID = "partner1", KEY = "key1", WX_APP_ID = "wx123";
	/**
	 * Must match the password the server decrypts with; refusedInfoGivesMinus1015 passes another
	 * one.
	 */
	static final String PBE_PASSWORD = "PBE_PASSWORD_PLACEHOLDER";
	PayServerStub server;
	Activity activity;
	/**
	 * Allows adds from any thread while the test iterates and compares it.
	 */
	List<Integer> codes = new CopyOnWriteArrayList<>();
	/**
	 * Keeps only the code of each event, in arrival order.
	 */
	RMEvent event = (code, msg) -> codes.add(code);

	@Before
	public void setUp() throws Exception {
		// Cleared by reflection so getInstance builds a fresh RMPay with no init state left from
		// an earlier test.
		Field instance = RMPay.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		RMPayActivity.appId = null;
		RMPayActivity.activity = null;
		// Set back to -2 because weChatResultReachesEventAndReport sets this static field to 0.
		PayPlugin.errCode = -2;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	void startServer(String key, String pbePassword, boolean proxyToServer) throws Exception {
		server = new PayServerStub(APP_ID, PARTNER_ID, KEY, WX_APP_ID, pbePassword);
		int port = server.port();
		if (!proxyToServer) {
			// Port 0 lets the OS pick a free port, and the socket is closed when the block ends.
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort(); // nothing listens there
			}
		}
		// These properties are JVM-wide, so every later HttpURLConnection uses them until the next
		// test sets its own port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		RMPay.getInstance().init(activity, APP_ID, PARTNER_ID, key);
	}

	void pay(String totalFee, String body, String channelOrderId, String notifyUrl) {
		RMPay.getInstance().pay(activity, totalFee, body, "detail", channelOrderId, "attach", notifyUrl, event);
	}

	/**
	 * Checks done first, so a condition that is already true returns without idling. Otherwise
	 * each round idles the main looper and sleeps 5 ms so background threads can post, and the
	 * test fails after 30 s.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(5)) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	Intent payUntilStarted() throws Exception {
		pay("100", "gem", "c1", "http://notify.test/n");
		// A one-element array, since the lambda cannot assign a local.
		Intent[] started = new Intent[1];
		idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(RMPayActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	/** launches RMPayActivity, then the WeChat answer that the pay stand-in started */
	Activity[] payInWeChat() throws Exception {
		// Its setup starts the next activity, which is read back as the intent for
		// WXPayEntryActivity.
		Activity payActivity = Robolectric.buildActivity(RMPayActivity.class, payUntilStarted()).setup().get();
		Intent wx = shadowOf(payActivity).getNextStartedActivity();
		return new Activity[] {payActivity, Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get()};
	}

	@Test
	public void payRecordsOrderAndStartsPayActivity() throws Exception {
		startServer(KEY, PBE_PASSWORD, true);
		// ipLookups rises only after the /ip2city.asp reply is written, so the sleep gives the
		// client time to read it. The order's clientIp is then the address the server reported.
		idleUntil(() -> server.ipLookups > 0);
		Thread.sleep(200);
		JSONObject payParam = new JSONObject(payUntilStarted().getStringExtra("payParam"));
		// The only order, since this test pays once.
		Map<String, String> order = server.orders.values().iterator().next();
		assertEquals("100", order.get("totalFee"));
		assertEquals("gem", order.get("body"));
		assertEquals("c1", order.get("channelOrderId"));
		assertEquals("127.0.0.1", order.get("clientIp"));
		assertEquals(order.get("token_id"), payParam.getString("token_id"));
		assertEquals(WX_APP_ID, payParam.getString("app_id"));
		// defaultHost is cached as the gateway host that was reached through the proxy.
		assertTrue(ACache.get(activity).getAsString("defaultHost").startsWith("http://gateway.example:"));
	}

	@Test
	public void payChecksReachEventAndClientSync() throws Exception {
		// Before init, -1001 is expected first.
		pay("100", "gem", "c1", "http://notify.test/n"); // before init
		// Init with an empty key, so the next pay also gives -1001.
		startServer("", PBE_PASSWORD, true);
		pay("100", "gem", "c1", "http://notify.test/n");
		// Re-init with the right key; each call below breaks one rule. Expected: an empty
		// channelOrderId and a 33-character one give -1011, totalFee 15 and 12.5 give -1005, an
		// empty body gives -1012, and an empty notifyUrl gives -1013.
		RMPay.getInstance().init(activity, APP_ID, PARTNER_ID, KEY);
		pay("100", "gem", "", "http://notify.test/n");
		pay("100", "gem", "123456789012345678901234567890123", "http://notify.test/n");
		pay("15", "gem", "c1", "http://notify.test/n");
		pay("12.5", "gem", "c1", "http://notify.test/n");
		pay("100", "", "c1", "http://notify.test/n");
		pay("100", "gem", "c1", "");
		// Asserted before any idling, so each refusal must reach the event during the pay call
		// itself.
		assertEquals(List.of(-1001, -1001, -1011, -1011, -1005, -1005, -1012, -1013), codes);
		// Seven reports are expected for the eight refusals, and each report's payResult must be
		// one of the codes.
		idleUntil(() -> server.reports.size() == 7);
		for (Map<String, String> report : server.reports)
			assertTrue(codes.contains(Integer.valueOf(report.get("payResult"))));
		// No refused call reached the gateway.
		assertTrue(server.orders.isEmpty());
	}

	@Test
	public void gatewayRefusalReachesEvent() throws Exception {
		// The client signs with otherKey while the server checks against KEY, so the gateway
		// answers -3002.
		startServer("otherKey", PBE_PASSWORD, true);
		pay("100", "gem", "c1", "http://notify.test/n");
		idleUntil(() -> !codes.isEmpty());
		assertEquals(List.of(-3002), codes);
		// No RMPayActivity start follows a refusal.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void weChatResultReachesEventAndReport() throws Exception {
		startServer(KEY, PBE_PASSWORD, true);
		// PayPlugin.errCode is still -2 from setUp.
		Activity[] unpaid = payInWeChat();
		assertEquals(List.of(-2), codes);
		assertTrue(unpaid[0].isFinishing() && unpaid[1].isFinishing());
		// The clientSync report lands asynchronously, and the server copies its payResult into the
		// order.
		idleUntil(() -> server.orders.values().iterator().next().containsKey("payResult"));
		assertEquals("-2", server.orders.values().iterator().next().get("payResult"));

		PayPlugin.errCode = 0;
		Activity[] paid = payInWeChat();
		assertEquals(List.of(-2, 0), codes);
		assertTrue(paid[0].isFinishing() && paid[1].isFinishing());

		// The same start intent with a payParam that lacks token_id makes RMPayActivity finish
		// during setup and report -1009.
		Intent noToken = payUntilStarted().putExtra("payParam", "{\"app_id\":\"wx123\"}");
		assertTrue(Robolectric.buildActivity(RMPayActivity.class, noToken).setup().get().isFinishing());
		assertEquals(List.of(-2, 0, -1009), codes);
	}

	@Test
	public void weChatEntryOwnBranches() throws Exception {
		startServer(KEY, PBE_PASSWORD, true);
		payUntilStarted();
		// An intent without wx_resp_type makes WXAPIFactory's handleIntent return false, and the
		// test expects -1008.
		Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup();
		assertEquals(List.of(-1008), codes);

		// The intent RMPayActivity started is held back in wx instead of being answered.
		ActivityController<RMPayActivity> pay = Robolectric.buildActivity(RMPayActivity.class, payUntilStarted()).setup();
		Intent wx = shadowOf(pay.get()).getNextStartedActivity();
		assertFalse(pay.get().isFinishing());
		pay.pause().resume(); // back from WeChat with no answer: it closes itself
		assertTrue(pay.get().isFinishing());
		// The held intent now carries type 1 instead of PayPlugin's 5, giving -1009; closing
		// RMPayActivity itself added no code.
		Robolectric.buildActivity(WXPayEntryActivity.class, wx.putExtra(PayPlugin.EXTRA_TYPE, 1)).setup();
		assertEquals(List.of(-1008, -1009), codes);
	}

	@Test
	public void toastShowsTextOrResource() throws Exception {
		startServer(KEY, PBE_PASSWORD, true);
		RMToast.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		RMToast.showToast(android.R.string.ok);
		assertEquals(activity.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
		// An empty string shows no toast, so the count stays at 2.
		RMToast.showToast("");
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void fallbackFetchesServerListAndRetries() throws Exception {
		// The proxy is dead, so the first host fails, while the cached defaultDns points straight
		// at the server on 127.0.0.1.
		startServer(KEY, PBE_PASSWORD, false);
		String stub = "127.0.0.1:" + server.port();
		ACache.get(activity).put("defaultDns", stub);
		JSONObject payParam = new JSONObject(payUntilStarted().getStringExtra("payParam"));
		assertEquals(server.orders.values().iterator().next().get("token_id"), payParam.getString("token_id"));
		// The server list decoded from the /thirdPay/push.jsp answer is cached under dnsJsonObj.
		assertEquals("http://" + stub, ACache.get(activity).getAsJSONObject("dnsJsonObj").getJSONArray("dns").getString(0));
		assertEquals(stub, ACache.get(activity).getAsString("defaultDns"));
		assertEquals("http://" + stub, ACache.get(activity).getAsString("defaultHost"));

		// ACache files survive setUp, since it rebuilds only the statics and the activity.
		setUp(); // the app starts again: the cached working host is tried first and stays cached
		RMPay.getInstance().init(activity, APP_ID, PARTNER_ID, KEY);
		payUntilStarted();
		assertEquals("http://" + stub, ACache.get(activity).getAsString("defaultHost"));
	}

	@Test
	public void fallbackWithNothingAnsweringGivesMinus1000Once() throws Exception {
		// No defaultDns is cached and the proxy is dead, so no host answers.
		startServer(KEY, PBE_PASSWORD, false);
		pay("100", "gem", "c1", "http://notify.test/n");
		idleUntil(() -> !codes.isEmpty());
		// Sleeps and idles once more so that a second event would show up in codes.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(-1000), codes);
	}

	@Test
	public void garbledAnswersGiveMinus1015OnceWithoutCrash() throws Exception {
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		// Collects exceptions that escape any thread, e.g. a RequestQueue pool thread, so the test
		// can assert there were none.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		startServer(KEY, PBE_PASSWORD, true);
		// Every answer except clientSync's becomes "busy".
		server.garbled = true;
		RMPay.getInstance().init(activity, APP_ID, PARTNER_ID, KEY); // an address page with no [ip]
		pay("100", "gem", "c1", "http://notify.test/n"); // no host answers, nor does the server list decode
		// Waits for the code and for a second /ip2city.asp answer, so the lookup from the re-init
		// has been served too.
		idleUntil(() -> !codes.isEmpty() && server.ipLookups >= 2);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Restored before the assertions, so a failure leaves no handler behind.
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(List.of(-1015), codes);
		assertEquals(List.of(), crashes);
	}

	@Test
	public void refusedInfoGivesMinus1015() throws Exception {
		// The server decrypts info with another password, so push answers an empty string and no
		// server list arrives.
		startServer(KEY, "otherPassword", false);
		ACache.get(activity).put("defaultDns", "127.0.0.1:" + server.port());
		pay("100", "gem", "c1", "http://notify.test/n");
		idleUntil(() -> !codes.isEmpty());
		assertEquals(List.of(-1015), codes);
	}
}
