package cc.cyleren.major.common.secure;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text in, text out AES-GCM cipher. The AES key is HMAC-SHA256(key, iv), so the iv string acts as
 * a salt: both sides need the same key and iv. Every message gets a fresh 12-byte nonce, which
 * precedes the ciphertext and its 16-byte tag. A changed body fails the tag check and decrypt
 * throws. encrypt/decrypt write the bytes as standard Base64 (the only encoding offered); the Alt
 * pair writes URL-safe Base64 without padding.
 */
public class TextCipher {

	private static final int NONCE_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKeySpec aesKey;
	private final Charset charset;

	private TextCipher(SecretKeySpec aesKey, Charset charset) {
		this.aesKey = aesKey;
		this.charset = charset;
	}

	public static TextCipher create(String key, String iv, String encoding, String charset) throws Exception {
		if (key == null || key.length() == 0 || iv == null) {
			throw new IllegalArgumentException("key and iv are required");
		}
		if (!"base64".equalsIgnoreCase(encoding)) {
			throw new IllegalArgumentException("unknown encoding " + encoding);
		}
		Charset cs = Charset.forName(charset);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes(cs), "HmacSHA256"));
		byte[] derived = mac.doFinal(iv.getBytes(cs));
		return new TextCipher(new SecretKeySpec(derived, "AES"), cs);
	}

	public String encrypt(String plain) throws GeneralSecurityException {
		return Base64.encodeToString(seal(plain.getBytes(charset)), Base64.NO_WRAP);
	}

	public String decrypt(String text) throws GeneralSecurityException {
		byte[] sealed;
		try {
			sealed = Base64.decode(text.trim(), Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("bad text encoding", e);
		}
		return new String(open(sealed), charset);
	}

	public String encryptAlt(String plain) throws GeneralSecurityException {
		return Base64.encodeToString(seal(plain.getBytes(charset)), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
	}

	public String decryptAlt(String text) throws GeneralSecurityException {
		byte[] sealed;
		try {
			sealed = Base64.decode(text.trim(), Base64.URL_SAFE);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("bad text encoding", e);
		}
		return new String(open(sealed), charset);
	}

	private byte[] seal(byte[] plain) throws GeneralSecurityException {
		byte[] nonce = new byte[NONCE_LENGTH];
		RANDOM.nextBytes(nonce);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(TAG_BITS, nonce));
		byte[] body = cipher.doFinal(plain);
		return ByteBuffer.allocate(nonce.length + body.length).put(nonce).put(body).array();
	}

	private byte[] open(byte[] sealed) throws GeneralSecurityException {
		if (sealed.length < NONCE_LENGTH + TAG_BITS / 8) {
			throw new GeneralSecurityException("body too short");
		}
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, aesKey, new GCMParameterSpec(TAG_BITS, sealed, 0, NONCE_LENGTH));
		// Throws AEADBadTagException when any byte of nonce, ciphertext or tag was changed.
		return cipher.doFinal(sealed, NONCE_LENGTH, sealed.length - NONCE_LENGTH);
	}
}
