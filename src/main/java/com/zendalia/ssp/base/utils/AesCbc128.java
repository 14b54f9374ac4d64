/*
 * Wraps AES in CBC mode with PKCS5 padding. encrypt and decrypt each build key and IV specs from
 * raw bytes, get a fresh Cipher and finish in one doFinal call, so an instance holds no state
 * between calls. The public methods turn strings into bytes with the platform default charset and
 * carry ciphertext as hex through Hex. Both sides must therefore use the same key, IV and default
 * charset.
 */
package com.zendalia.ssp.base.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p/>
 * AES 128 CBC 加密解密封装
 */
public class AesCbc128 {

	// 加密处理方式
	private static final String transformation = "AES/CBC/PKCS5Padding";
	private static final String algorithm = "AES";

	// 加密
	protected byte[] encrypt(byte[] key, byte[] ivBytes, byte[] clear)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		// The key must be 16, 24 or 32 bytes long, or cipher.init throws InvalidKeyException.
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithm);
		// CBC needs a 16-byte IV, or cipher.init throws InvalidAlgorithmParameterException.
		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
		// Padding rounds the output up to the next multiple of 16. For example, 5 bytes of input
		// give 16 bytes, and 16 bytes give 32, because a full block of padding is added.
		return cipher.doFinal(clear);
	}

	// 解密
	protected byte[] decrypt(byte[] key, byte[] ivBytes, byte[] encrypted)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		SecretKeySpec secretKeySpec = new SecretKeySpec(key, algorithm);
		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
		// A wrong key or IV, or altered ciphertext, usually shows up here as BadPaddingException.
		// Input whose length is not a multiple of 16 gives IllegalBlockSizeException.
		return cipher.doFinal(encrypted);
	}

	/**
	 * 加密，返回Hex
	 * 
	 */
	public String encryptToHex(String key, String initVector, String value)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {

		// Each of the three strings uses String.getBytes() with the default charset, so a
		// non-ASCII key can change its byte length and fail the 16/24/32 rule.
		byte[] encrypted = encrypt(key.getBytes(), initVector.getBytes(),
				value.getBytes());

		// The hex text is twice the ciphertext length, for example 32 characters for one 16-byte
		// block.
		return Hex.toHex(encrypted);
	}

	/**
	 * 解密，返回原文
	 * 
	 */
	public String decryptFromHex(String key, String initVector,
			String encryptedHex) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {

		byte[] encrypted = Hex.fromHex(encryptedHex);

		byte[] original = decrypt(key.getBytes(), initVector.getBytes(),
				encrypted);

		// Decodes with the default charset, which mirrors value.getBytes() in encryptToHex.
		return new String(original);

	}

}
