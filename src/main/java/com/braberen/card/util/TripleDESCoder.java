/*
 * Encrypts and decrypts byte arrays with triple DES in ECB mode without padding. Each call builds
 * a fresh Cipher from the raw key bytes.
 */
package com.braberen.card.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDESCoder 
{
	public static final String KEY_ALGORITHM = "DESede";
	public static final String CIPHER_ALGORITHM = "DESede/ECB/NoPadding";


	//解密数据
	public static byte[] decrypt(byte[] data, byte[] key) throws Exception
	{
		SecretKeySpec deskey = new SecretKeySpec(key, KEY_ALGORITHM);
		Cipher c1 = Cipher.getInstance(CIPHER_ALGORITHM);
		c1.init(Cipher.DECRYPT_MODE, deskey);
		// With NoPadding, the data length must be a multiple of eight bytes, or doFinal throws
		// IllegalBlockSizeException; encrypt follows the same rule.
		return c1.doFinal(data);
	}

	//加密数据
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception
	{
		SecretKeySpec deskey = new SecretKeySpec(key, KEY_ALGORITHM);
		Cipher c1 = Cipher.getInstance(CIPHER_ALGORITHM);
		c1.init(Cipher.ENCRYPT_MODE, deskey);
	
		return c1.doFinal(data);
	}
}
