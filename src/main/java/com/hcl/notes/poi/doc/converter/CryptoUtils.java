package com.hcl.notes.poi.doc.converter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the generated HTML with the caller's key: AES/GCM with the SHA-256 of the key's UTF-8
 * bytes as the 256-bit key and a random 12-byte IV, returned as the Base64 text (ASCII bytes) of
 * the IV followed by the ciphertext and its tag.
 */
public class CryptoUtils {

	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	public static byte[] encrypt(byte[] data, String key) throws IOException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		try {
			byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(TAG_BITS, iv));
			byte[] sealed = cipher.doFinal(data);
			return Base64.getEncoder().encode(ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array());
		} catch (GeneralSecurityException e) {
			throw new IOException("Encryption failed", e);
		}
	}
}
