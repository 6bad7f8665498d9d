/*
 * Converts between UTF-8 text and Base64 ciphertext. Each direction builds a fresh cipher through
 * getCipher and wraps any failure, including a missing key, in CipherException with the original
 * cause.
 */
package com.telnovan.util;

import com.telnovan.compoze.properties.CompozeConfig;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * Reversible encryption of short strings (AES, Base64 text), with the key taken from the
 * CIPHER_KEY setting of the Compoze configuration.
 */
public class CipherHandler {
	public static String CIPHER_KEY = "CIPHER_KEY";
	private static String ALGORITHM = "AES";
	private static CipherHandler instance = null;

	public static CipherHandler getInstance() {
		if (instance == null) {
			instance = new CipherHandler();
		}
		return instance;
	}

	private CipherHandler() {
	}

	public String encrypt(String text) throws CipherException {
		try {
			// Null text is treated as "". PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes
			// become 16 bytes and 24 Base64 characters, and 16 bytes become 32 bytes and 44
			// characters.
			byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(StringUtil.deNull(text).getBytes("UTF-8"));
			return new String(Base64.encodeBase64(encrypted), "US-ASCII");
		} catch (Exception e) {
			throw new CipherException("Unable to encrypt", e);
		}
	}

	public String decrypt(String text) throws CipherException {
		try {
			byte[] decrypted = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decodeBase64(StringUtil.deNull(text).getBytes("US-ASCII")));
			return new String(decrypted, "UTF-8");
		} catch (Exception e) {
			throw new CipherException("Unable to decrypt", e);
		}
	}

	private Cipher getCipher(int mode) throws Exception {
		// The key is read again on every call, so a changed setting applies to the next encrypt or
		// decrypt.
		String key = CompozeConfig.getInstance().get(CIPHER_KEY);
		if (key.equals(""))
			throw new IllegalStateException(CIPHER_KEY + " is not set");
		// SHA-256 gives 32 bytes and only the first 16 are used, so a key string of any length
		// yields an AES-128 key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, ALGORITHM));
		return cipher;
	}
}
