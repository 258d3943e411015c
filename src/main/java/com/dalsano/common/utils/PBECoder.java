/*
 * Encrypts and decrypts bytes with a password-derived key using the JDK's PBEWithMD5AndDES cipher,
 * and turns hex strings into bytes. Both directions need the same password and the same salt.
 * initSalt makes that salt at random, and the iteration count is fixed at 100.
 */
package com.dalsano.common.utils;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 口令加密(PBE), 服务器列表交换所用
 */
public class PBECoder extends Coder {

	private static final String ALGORITHM = "PBEWITHMD5andDES";
	private static final int ITERATION_COUNT = 100;

	/**
	 * Eight bytes, the salt length this PBE scheme requires.
	 */
	public static byte[] initSalt() {
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		return salt;
	}

	public static byte[] encrypt(byte[] data, String password, byte[] salt) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, data, password, salt);
	}

	public static byte[] decrypt(byte[] data, String password, byte[] salt) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, data, password, salt);
	}

	private static byte[] doFinal(int mode, byte[] data, String password, byte[] salt) throws Exception {
		// The key holds only the password, while the salt and iterations go in at init. A wrong
		// password or salt therefore shows up in cipher.doFinal, typically as BadPaddingException
		// on decrypt.
		Key key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, key, new PBEParameterSpec(salt, ITERATION_COUNT));
		return cipher.doFinal(data);
	}

	/** 16进制字符串转字节 */
	public static byte[] hex2Byte(String hex) {
		// An odd-length string drops its last digit; e.g. "0aff" gives {10, -1}.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
