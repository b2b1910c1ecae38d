// Stand-in for the framework core's Base64 encryptor: AES-GCM (JDK) with a 128-bit key derived from the seed
// (SHA-256), a random IV per value, and the IV plus cipher text written as URL-safe Base64 without padding.
// A value that was not made with the same seed fails to decrypt (CryptoException).
package pt.bratevex.utils.crypto.impl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pt.bratevex.utils.crypto.IEncryptor;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class EncryptorBase64Impl implements IEncryptor {

	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private volatile SecretKeySpec key;

	@Override
	public void setSeed(String seed) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private SecretKeySpec getKey() throws CryptoException {
		if (key == null)
			throw new CryptoException("The encryptor has no seed", null);
		return key;
	}

	@Override
	public String encrypt(String text) throws CryptoException {
		if (text == null)
			return null;
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getUrlEncoder().withoutPadding()
					.encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Cannot encrypt the value", e);
		}
	}

	@Override
	public String decrypt(String encryptedText) throws CryptoException {
		if (encryptedText == null)
			return null;
		try {
			byte[] data = Base64.getUrlDecoder().decode(encryptedText.trim());
			if (data.length <= IV_LENGTH)
				throw new CryptoException("Not an encrypted value", null);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new CryptoException("Cannot decrypt the value", e);
		}
	}
}
