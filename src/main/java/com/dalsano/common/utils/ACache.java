/*
 * Stores string values as one UTF-8 file per key under the app's cache directory. Each file holds
 * an expiry time in milliseconds, a newline, then the value. put writes the whole file, and
 * getAsString reads it back, deletes it once the deadline has passed, and returns the rest.
 * getAsJSONObject parses that text. Errors are printed and become a missing value (null) rather
 * than being thrown.
 */
package com.dalsano.common.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存: 每个 key 一个文件(应用 cache 目录), 首行为过期时间(毫秒, 0 = 不过期)
 */
public class ACache {

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		// mkdirs returns false when the folder already exists, which is fine here.
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, String value) {
		// A deadline of 0 keeps the value with no expiry.
		put(key, value, 0);
	}

	/** saveTime 秒后过期 */
	public void put(String key, JSONObject value, int saveTime) {
		// E.g. saveTime 60 at clock 1,000,000 ms stores the deadline 1,060,000; 1000L keeps the
		// multiplication in long arithmetic.
		put(key, value.toString(), System.currentTimeMillis() + saveTime * 1000L);
	}

	private void put(String key, String value, long deadline) {
		try {
			// The key is used as the file name as it stands, so it must be a valid name with no
			// path separator; an existing file is overwritten.
			OutputStream out = new FileOutputStream(new File(mCacheDir, key));
			out.write((deadline + "\n" + value).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		File file = new File(mCacheDir, key);
		if (!file.exists())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1)
				data.write(buffer, 0, count);
			in.close();
			String text = data.toString("UTF-8");
			int split = text.indexOf('\n');
			// A file with no newline gives split -1, so substring throws and the catch returns
			// null.
			long deadline = Long.parseLong(text.substring(0, split));
			// Only a time strictly after the deadline counts as expired; deleting the file makes
			// later reads miss at once.
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				file.delete();
				return null;
			}
			// Only the first newline splits, so the value may itself contain newlines.
			return text.substring(split + 1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONObject getAsJSONObject(String key) {
		String value = getAsString(key);
		if (value == null)
			return null;
		try {
			return new JSONObject(value);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
