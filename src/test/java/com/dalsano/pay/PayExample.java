/*
 * Runs one whole payment against PayServerStub and prints what the server recorded. The steps are
 * init, pay, building RMPayActivity from the intent RMPay started, then building
 * WXPayEntryActivity from the intent that activity started.
 */
package com.dalsano.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltavik.ardgs.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The host app's part, against the gateway stand-in: mvn -B test -Dtest=PayExample */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	@Test
	public void run() throws Exception {
		PayServerStub server = new PayServerStub("app1", "partner1", "key1", "wx123", "PBE_PASSWORD_PLACEHOLDER");
		// Plain http requests to any host now go through the local server as their proxy, and it
		// answers by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		RMPay.getInstance().init(activity, "app1", "partner1", "key1");
		RMPay.getInstance().pay(activity, "100", "100 gems", "a bag of gems", "order-0001", "", "http://notify.test/pay",
				(code, msg) -> System.out.println("RMEvent.on_Result: " + code + " " + msg));
		Intent payIntent;
		// Posts to the main looper run only when the test idles it, so this loops until an
		// activity start appears.
		while ((payIntent = shadowOf(activity).getNextStartedActivity()) == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("RMPayActivity started with payParam " + payIntent.getStringExtra("payParam"));
		Activity payActivity = Robolectric.buildActivity(RMPayActivity.class, payIntent).setup().get();
		// Built from the intent RMPayActivity started during its setup.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(payActivity).getNextStartedActivity()).setup();
		// Waits until the server has logged a clientSync report.
		while (server.reports.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("server orders: " + server.orders.values());
		System.out.println("server reports: " + server.reports);
		// Frees the port, while the proxy properties stay set for the rest of the JVM.
		server.stop();
	}
}
