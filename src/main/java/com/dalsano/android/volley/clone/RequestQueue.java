/*
 * Runs each added request on a cached thread pool over HttpURLConnection and posts the outcome to
 * the main looper. add hands the request to a pool thread, which calls performRequest and then
 * parseNetworkResponse on that same thread. It then posts either deliverResponse with the parsed
 * result or deliverError with the VolleyError. The queue keeps no list of its requests.
 */
package com.dalsano.android.volley.clone;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列: 后台线程以 HttpURLConnection 发送, 结果回到主线程
 */
public class RequestQueue {

	/**
	 * Used for both the connect and the read phase, so a silent server fails after about 10 s with
	 * a timeout IOException, which is wrapped as a VolleyError.
	 */
	private static final int TIMEOUT_MS = 10000;
	/**
	 * Each request gets an idle or a new thread, with no limit on how many run at once.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so deliveries run on the UI thread whichever pool thread finished.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public <T> Request<T> add(final Request<T> request) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Only VolleyError reaches deliverError; other exceptions are not caught here.
					final Response<T> response = request.parseNetworkResponse(performRequest(request));
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							request.deliverResponse(response.result);
						}
					});
				} catch (final VolleyError error) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							request.deliverError(error);
						}
					});
				}
			}
		});
		// Returned at once, before the request has run.
		return request;
	}

	private NetworkResponse performRequest(Request<?> request) throws VolleyError {
		HttpURLConnection connection = null;
		try {
			// openConnection honours the http.proxyHost and http.proxyPort system properties for
			// plain http URLs.
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Method code 1 means POST; any other value leaves HttpURLConnection's default GET,
			// and getBody is then never called.
			if (request.getMethod() == 1) {
				connection.setRequestMethod("POST");
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			// getResponseCode sends the request if writing the body did not, and blocks until the
			// status line arrives.
			int status = connection.getResponseCode();
			// Any status outside 200-299, e.g. 404, becomes a VolleyError with the message "HTTP
			// 404", and the body is not read.
			if (status < 200 || status > 299)
				throw new VolleyError("HTTP " + status);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Reads to end of stream in 4 KB chunks, holding the whole body in memory.
			while ((count = in.read(buffer)) != -1)
				data.write(buffer, 0, count);
			in.close();
			return new NetworkResponse(data.toByteArray());
		} catch (IOException e) {
			// Connection, timeout, malformed-URL and read failures all surface as a VolleyError
			// with the IOException as its cause.
			throw new VolleyError(e);
		} finally {
			// Runs on success and on failure alike; connection is still null only if building the
			// URL or openConnection threw.
			if (connection != null)
				connection.disconnect();
		}
	}
}
