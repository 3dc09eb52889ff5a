package com.elmerel.dictionary.Utilities;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MorfixCipher {

	public static SecretKey key;
	static String LOG_TAG = MorfixCipher.class.getSimpleName();

	private static void InitCipher()
	{
		try
		{
			String pwd = "<DES_KEY_PLACEHOLDER>";
			DESKeySpec keySpec = new DESKeySpec(pwd.getBytes("UTF8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

			key = keyFactory.generateSecret(keySpec);
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG, "Exception on InitCipher. exception='" + e.toString() + "'");
		}
	}

	/**
	 * Encrypt provided string.
	 * @param word the text to encrypt
	 * @return the Base64 encoded encrypted text, or an empty string in case of problem.
	 */
	public static String EncryptString(String word)
	{
		String encryStr = "";

		try
		{
			// Initialize key
			InitCipher();

			// Get the text as bytes array
			byte[] cleartext = word.getBytes("UTF8");

			// Encrypt the text
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encryStr = Base64.encodeToString(cipher.doFinal(cleartext), Base64.DEFAULT);
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG, "Exception on EncryptString. exception='" + e.toString() + "'");
		}

		return encryStr;
	}

	/**
	 * Get encrypted string and return the decoded value.
	 * In case of problem an empty string is being returned.
	 * @param word the Base64 encoded encrypted text
	 * @return the decoded text
	 */
	public static String DecodeString(String word)
	{
		String decodeStr = "";

		try
		{
			// Initialize key
			InitCipher();

			byte[] encrypedPwdBytes = Base64.decode(word, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);

			byte[] plainTextPwdBytes = (cipher.doFinal(encrypedPwdBytes));
			decodeStr = new String(plainTextPwdBytes);
		}
		catch (Exception e)
		{
			Log.d(LOG_TAG, "Exception on DecodeString. exception='" + e.toString() + "'");
		}
		return decodeStr;
	}
}
